// Stand-in for the Places SDK (a Google web service reached through the SDK): PlacesClient.
// Made by Places.createClient(Context) after Places.initialize(Context, apiKey). Like the SDK it
// asks Google's Places web service; here it speaks the web service's public JSON protocol itself.
//
// REQUEST/RESPONSE CONTRACT (what a stand-in server must answer):
//   BASE = System.getProperty("google.maps.url", "https://maps.googleapis.com/maps/")
//          (read at each call; the same setting as the app's other Google web-service calls)
//
//   findAutocompletePredictions(request) ->
//     GET BASE + "api/place/autocomplete/json" with the query parameters (URL-encoded)
//       input=<request.getQuery()>
//       key=<the API key given to Places.initialize>
//       components=country:<request.getCountry()>                       (only if a country is set)
//       locationbias=rectangle:<swLat>,<swLng>|<neLat>,<neLng>          (only if a bias is set)
//       sessiontoken=<request.getSessionToken().toString()>             (only if a token is set)
//     The HTTP call runs on a background (OkHttp) thread. A null or empty query sends nothing
//     and succeeds with no predictions.
//     Reply (HTTP 200, JSON shaped like Google's):
//       {"status":"OK",
//        "predictions":[{"place_id":"...","description":"<full text>",
//                        "matched_substrings":[{"offset":0,"length":3}],            (optional)
//                        "structured_formatting":{"main_text":"...","secondary_text":"...",
//                            "main_text_matched_substrings":[{"offset":0,"length":3}], (optional)
//                            "secondary_text_matched_substrings":[...]}}]}            (optional)
//       Missing structured_formatting: primary text = description, secondary text = "".
//       Missing *_matched_substrings: the first case-insensitive occurrence of the query in that
//       text is taken as the match (it only decides which part the style span covers).
//     status "OK" -> the Task succeeds with the predictions in reply order;
//     status "ZERO_RESULTS" -> the Task succeeds with an empty list;
//     any other status -> the Task fails with ApiException(Status(CommonStatusCodes.ERROR,
//       "<status>: <error_message>")); a non-2xx HTTP code or an I/O error -> ApiException with
//       CommonStatusCodes.NETWORK_ERROR; an unreadable body -> ApiException with INTERNAL_ERROR.
//   The returned Task is a real com.google.android.gms.tasks.Task: listeners added without an
//   executor run on the main looper (idle it to receive them).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {

    /**
     * This is the only method declared. The SDK's PlacesClient also has fetchPlace, fetchPhoto and
     * findCurrentPlace, so code that calls those does not compile against this stub.
     */
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);
}
