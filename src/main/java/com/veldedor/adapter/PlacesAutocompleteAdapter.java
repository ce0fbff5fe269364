/*
 * Connects a Places SDK client to a filterable list adapter for an autocomplete field. The
 * constructor sets up the client and one session token. Each filter pass turns the typed text into
 * a prediction request, which also carries the bias and country last given to the setters. A
 * successful response swaps in a new predictions list. getCount, getItem and getView then read
 * that list, drawing each prediction as a highlighted main line over a secondary line.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.veldedor.utils.AppLogger;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.samalife.user.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter that backs an autocomplete field with Places predictions. Filtering only starts a
 * request; rows change when the request succeeds, which replaces the shared predictions list.
 */
public class PlacesAutocompleteAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    PlacesClient placesClient;
    private RectangularBounds locationBias;
    private String country;
    /**
     * Created once in the constructor and sent with every request this adapter makes.
     */
    private AutocompleteSessionToken sessionToken;
    private List<Place.Field> placeFields;
    private PlaceViewHolder placeViewHolder;
    /**
     * Passed to the prediction text getters so the parts that match the typed query are drawn in
     * bold.
     */
    private CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);
    /**
     * Volatile because the filter's worker thread reads it while the success listener on the main
     * thread assigns a new list. It starts empty, so getCount is 0 before the first response.
     */
    private volatile ArrayList<AutocompletePrediction> predictions;

    public PlacesAutocompleteAdapter(Context context) {
        String apiKey = context.getResources().getString(R.string.GOOGLE_ANDROID_API_KEY);
        Places.initialize(context, apiKey);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placesClient = Places.createClient(context);
        sessionToken = AutocompleteSessionToken.newInstance();
        predictions = new ArrayList<>();
        placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

    }


    /**
     * Each call builds a new Filter, and every such filter shares this adapter's predictions list.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // A picked row puts the prediction's full text into the field with no styling; any
                // other value falls back to the default conversion.
                if (resultValue instanceof AutocompletePrediction)
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                else
                    return super.convertResultToString(resultValue);
            }

            // Runs on the filter's worker thread. The request is only started here, so the values
            // returned are the list from an earlier response, not matches for this constraint. A
            // null constraint starts no request and returns empty results.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null) {
                    searchPlaces(constraint);
                    if (predictions != null) {
                        results.values = predictions;
                        results.count = predictions.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A non-empty result refreshes the rows; a missing or empty one invalidates the
                // data set instead.
                if (results != null && results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }
        };
    }

    /**
     * Builds the request from the typed text and from the current bias, country and token, passed
     * exactly as they are stored.
     */
    private void searchPlaces(CharSequence constraint) {
        // Use the builder to create a FindAutocompletePredictionsRequest.

        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(locationBias)
                .setCountry(country)
                .setSessionToken(sessionToken)
                .setQuery(constraint.toString())
                .build();


        // Listeners added without an executor run on the main thread, so replacing the list and
        // notifyDataSetChanged happen on the UI thread; filtering reads a whole list, never one
        // being refilled.
        Task<FindAutocompletePredictionsResponse> autocompletePredictions = placesClient.findAutocompletePredictions(request);

        autocompletePredictions.addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
            @Override
            public void onSuccess(FindAutocompletePredictionsResponse response) {
                // An empty response yields an empty list, so getCount drops to 0.
                predictions = new ArrayList<>(response.getAutocompletePredictions());
                notifyDataSetChanged();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // A failed request is only logged, and the rows keep showing the previous
                // predictions.
                AppLogger.handleException("AutoComplete", exception);

            }
        });
    }

    /**
     * Reads the current list, so the position must be below getCount.
     */
    @Override
    public AutocompletePrediction getItem(int position) {
        return predictions.get(position);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Used from the next request on; requests already built keep the bias they had.
     */
    public void setLocationBias(RectangularBounds locationBias) {
        this.locationBias = locationBias;
    }

    /**
     * Like the bias, it applies only to requests built after this call.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Inflates a row only when no recycled view is given, and keeps its two text views in a tag so
     * reused rows skip the lookups.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_autocomplete_list, parent, false);
            // The holder field is overwritten on every call and only used within that call.
            placeViewHolder = new PlaceViewHolder();
            placeViewHolder.placeName = convertView.findViewById(R.id.tvPlaceName);
            placeViewHolder.placeAddress = convertView.findViewById(R.id.tvPlaceAddress);
            convertView.setTag(placeViewHolder);
        } else {
            placeViewHolder = (PlaceViewHolder) convertView.getTag();
        }
        AutocompletePrediction item = getItem(position);
        placeViewHolder.placeName.setText(item.getPrimaryText(boldStyle));
        placeViewHolder.placeAddress.setText(item.getSecondaryText(boldStyle));

        return convertView;

    }

    /**
     * Counts the current list, which holds the last successful response or is empty.
     */
    @Override
    public int getCount() {
        return predictions.size();
    }

    private class PlaceViewHolder {
        TextView placeName;
        TextView placeAddress;
    }

}
