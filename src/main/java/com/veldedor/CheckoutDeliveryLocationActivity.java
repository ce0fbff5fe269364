/*
 * Lets the user pick a delivery location in one of two ways: dragging a Google map, whose settled
 * centre is reverse geocoded into an address, or choosing an autocomplete suggestion, which is
 * forward geocoded so the map can animate to it. Both ways store the choice in selectedLatLng and
 * selectedAddress. The mapTouchEnabled flag stops the camera move that follows a forward geocode
 * from being reverse geocoded over. The current-location button checks location settings first and
 * permissions second, then centres the camera on the last known location. On Done, depending on
 * the request code from the launching intent, the choice is either sent to the server and copied
 * into bookingData, or handed back to the caller in the result intent.
 */
package com.veldedor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.veldedor.adapter.PlacesAutocompleteAdapter;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.component.CustomEventMapView;
import com.veldedor.component.CustomFontAutoCompleteView;
import com.veldedor.component.CustomFontButton;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.LocationHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.samalife.user.R;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity use to select the delivery location, either on the map or by searching an address.
 */
public class CheckoutDeliveryLocationActivity extends BaseActivity
        implements LocationHelper.LocationCallbacks, OnMapReadyCallback {

    private LocationHelper locationHelper;
    private CustomEventMapView mapView;
    private CustomFontAutoCompleteView addressInput;
    private ImageView targetLocationButton;
    private CustomFontButton doneButton;
    private GoogleMap googleMap;
    /**
     * Holds the latest chosen point. It comes from the intent extras at start, then from the
     * settled map centre or a forward geocode, and is what Done submits or returns.
     */
    private LatLng selectedLatLng;
    private CustomAlertDialog permissionDialog;
    private PlacesAutocompleteAdapter placeAdapter;
    /**
     * Starts true, so a camera that settles after a drag is reverse geocoded. geocodeAddress sets
     * it false before its own animation, and onCameraIdle sets it back to true after skipping one
     * idle event.
     */
    private boolean mapTouchEnabled = true;
    /**
     * Holds the address paired with selectedLatLng: the formatted address from a reverse geocode,
     * or the field text after a forward geocode.
     */
    private String selectedAddress;
    /**
     * Read from the "request_code" extra, which defaults to 2. On Done, 2 submits to the server,
     * and 48 or 46 return the choice in the result intent.
     */
    private int requestCode;

    /**
     * Submit the delivery address to server.
     *
     * @param latLng - latlng selected on map.
     */
    private void submitDeliveryAddress(LatLng latLng, String address) {
        // Wraps the address and point as a single entry of type "destination", which becomes the
        // one element of the destination_addresses array.
        Addresses addresses = userAddress(address, latLng, "destination");
        JSONObject jsonObject = new JSONObject();
        try {
            ArrayList<Addresses> addressesList = new ArrayList<>();
            addressesList.add(addresses);
            jsonObject.put("destination_addresses", ApiClient.toJsonArray(addressesList));
            jsonObject.put("cart_id", bookingData.getCartId());
            CommonUtils.showProgress(this, false);
        } catch (JSONException ex) {
            AppLogger.handleException("DELIVERY_LOCATION_ACTIVITY", ex);
        }
        // Sends the change to the server asynchronously. bookingData and the activity result are
        // changed only inside onResponse, so a failed call leaves the booking as it was.
        ApiClient.getRetrofit().create(ApiInterface.class)
                .changeDeliveryAddress(ApiClient.jsonToRequestBody(jsonObject)).enqueue(new retrofit2.Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(retrofit2.Call<IsSuccessResponse> call,
                          Response<IsSuccessResponse> response) {
                // Dismissed before any check, so the progress dialog closes whatever the outcome.
                CommonUtils.dismissProgress();
                if (dateParser.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        bookingData.setDeliveryAddress(address);
                        bookingData.setDeliveryLatLng(latLng.latitude, latLng.longitude);
                        // Clears the list before adding the new entry, so it ends with exactly
                        // this one destination instead of gaining one more on each change.
                        bookingData.getDestinationAddresses().clear();
                        bookingData.setDestinationAddresses(addresses);
                        // Tells the caller that bookingData changed, then closes the screen.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // The server answered but refused the change; the error code is shown and
                        // the screen stays open so the user can try again.
                        CommonUtils.showErrorCodeToast(response.body().getErrorCode(), CheckoutDeliveryLocationActivity.this);
                    }
                }

            }

            @Override
            public void onFailure(retrofit2.Call<IsSuccessResponse> call, Throwable t) {
                AppLogger.handleException("DELIVERY_LOCATION_ACTIVITY", t);
                CommonUtils.dismissProgress();
            }
        });
    }

    protected void bindViews() {
        mapView = findViewById(R.id.mapView);
        addressInput = findViewById(R.id.acDeliveryAddress);
        targetLocationButton = findViewById(R.id.ivTargetLocation);
        doneButton = findViewById(R.id.btnDone);
        FrameLayout mapFrameLayout = findViewById(R.id.mapFrameLayout);
    }

    /**
     * Move the camera on google map to current location or latitude longitude passed.
     *
     * @param animate , if true then animate the current location with animation otherwise add camera position without animation.
     * @param latLng  , if null then move camera to users current location otherwise latlng coordinates.
     */
    public void moveCameraToLocation(boolean animate, LatLng latLng) {
        // Get the current location
        if (latLng == null) {
            // The last known location can be null, for instance when the device has no fix yet. In
            // that case the camera does not move and the requesting flag is left as it is.
            locationHelper.getLastLocation(this, new com.google.android.gms.tasks.OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        // Get LatLng from the location
                        LatLng from = new LatLng(location.getLatitude(), location.getLongitude());
                        CameraPosition.Builder builder = new CameraPosition.Builder();
                        builder.target(from);
                        // Zoom 17 is the level used everywhere on this screen, for both the
                        // current location and a searched or passed-in point.
                        builder.zoom(17.0F);
                        CameraPosition cameraPosition = builder.build();
                        if (animate) {
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        } else {
                            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                        // Clears the flag that onClick uses to ignore repeated taps on the target
                        // button, so a later tap can start a new lookup.
                        locationHelper.setRequestingLocationUpdates(false);
                    }
                }
            });
        } else {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(latLng);
            builder.zoom(17.0F);
            CameraPosition cameraPosition = builder.build();
            if (animate) {
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            locationHelper.setRequestingLocationUpdates(false);
        }
    }

    /*
    Location permission check.
     */
    private void ensureLocationPermission(boolean isAnimate, LatLng latLng) {
        // A request goes out only when both coarse and fine access are denied; if either one is
        // granted, the camera moves right away.
        if (ContextCompat.checkSelfPermission(CheckoutDeliveryLocationActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(CheckoutDeliveryLocationActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Request code 2 is routed back through onRequestPermissionsResult. The isAnimate and
            // latLng arguments are not kept, so after a grant the camera always animates to the
            // current location.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    2);
        } else {
            moveCameraToLocation(isAnimate, latLng);
        }
    }

    /**
     * Initialize map view.
     */
    protected void initMapView() {
        mapView.getMapAsync(this);
        targetLocationButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * Resets the field to null after dismissing, which lets showPermissionRationale build a new
     * dialog next time.
     */
    private void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    private void geocodeAddress(String address) {
        HashMap<String, String> param = new HashMap<>();
        param.put("address", address);
        // The Google API key comes from the session and is sent with every geocode request.
        param.put("key", sessionManager.getGoogleApiKey());
        CommonUtils.showProgress(this, false);
        // The base URL is read from the "google.maps.url" system property and falls back to the
        // Google Maps base URL, so tests can point it elsewhere.
        new ApiClient().createRetrofitForBaseUrl(System.getProperty("google.maps.url", "https://maps.googleapis.com/maps/")).create(ApiInterface.class)
                .getGoogleGeocode(param).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                CommonUtils.dismissProgress();

                // parseGoogleGeocode returns null when no usable result came back, and then
                // nothing is changed.
                HashMap<String, String> map = dateParser.parseGoogleGeocode(response);
                if (map != null) {
                    selectedLatLng = new LatLng(Double.valueOf(map.get("lat")),
                            Double.valueOf(map.get("lng")));
                    if (selectedLatLng != null) {
                        // Makes the next onCameraIdle skip reverse geocoding. Otherwise the
                        // animation below would replace the address the user picked with a
                        // formatted one.
                        mapTouchEnabled = false;

                        CameraPosition.Builder builder = new CameraPosition.Builder();
                        builder.target(selectedLatLng);
                        builder.zoom(17.0F);
                        CameraPosition cameraPosition = builder.build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        locationHelper.setRequestingLocationUpdates(false);
                    }
                    // Keeps the suggestion text exactly as the user chose it, not a formatted
                    // address from the geocoder.
                    selectedAddress = addressInput.getText().toString();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                AppLogger.handleException("DELIVERY_LOCATION_ACTIVITY", t);
                CommonUtils.dismissProgress();
            }
        });
    }

    private void reverseGeocode(LatLng latLng) {
        HashMap<String, String> param = new HashMap<>();
        // The Geocoding API takes "lat,lng" in the latlng parameter; for example 12.5 and 45.25
        // become "12.5,45.25".
        param.put("latlng", latLng.latitude + "," + latLng.longitude);
        param.put("key", sessionManager.getGoogleApiKey());
        CommonUtils.showProgress(this, false);
        new ApiClient().createRetrofitForBaseUrl(System.getProperty("google.maps.url", "https://maps.googleapis.com/maps/")).create(ApiInterface.class)
                .getGoogleGeocode(param).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                CommonUtils.dismissProgress();

                HashMap<String, String> map = dateParser.parseGoogleGeocode(response);
                if (map != null) {
                    // The point is stored only once an address exists for it, so selectedLatLng
                    // and selectedAddress change together.
                    selectedLatLng = latLng;
                    selectedAddress = map.get("formatted_address");
                    setAddressText((map.get("formatted_address")));

                    // Narrows later autocomplete suggestions to the country of the resolved
                    // address.
                    applyCountryFilter(map.get("country_code"));
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                AppLogger.handleException("DELIVERY_LOCATION_ACTIVITY", t);
                CommonUtils.dismissProgress();
            }
        });
    }

    private void handlePermissionResult(int[] grantResults) {
        // Only the first result is read, which is for ACCESS_FINE_LOCATION because it comes first
        // in the request array.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            moveCameraToLocation(true, null);
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // The rationale dialog appears only when both permissions ask for it. Otherwise, for
            // example after "don't ask again", any open dialog is closed and nothing more happens.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermissionRationale();
            } else {
                dismissPermissionDialog();
            }
        }
    }

    private void setupAddressInput() {
        // Looks up the same view again that bindViews already bound, so the field is set even if
        // this runs on its own.
        addressInput = findViewById(R.id.acDeliveryAddress);
        placeAdapter = new PlacesAutocompleteAdapter(this);

        addressInput.setAdapter(placeAdapter);
        addressInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On a tap, the field already holds the suggestion text, and that text is geocoded
                // to move the map.
                geocodeAddress(addressInput.getText().toString());
            }
        });
    }


    private void showPermissionRationale() {
        // If dialog is already visible, don't show it again
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        // The left button only closes the dialog. The right button asks again with the same
        // request code 2, so the answer returns through handlePermissionResult.
        permissionDialog = new CustomAlertDialog(this, getResources().getString(R.string.text_attention), getResources().getString(R.string.msg_reason_for_permission_location), getString(R.string.text_i_am_sure), getString(R.string.text_re_try)) {
            @Override
            public void onLeftClick() {
                dismissPermissionDialog();
            }

            @Override
            public void onRightClick() {
                ActivityCompat.requestPermissions(CheckoutDeliveryLocationActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        2);
                dismissPermissionDialog();
            }
        };
        permissionDialog.show();
    }

    private void setAddressText(String text) {
        // Focus is turned off while the text is replaced, so the field does not react as if the
        // user had typed it. setText(text, false) also skips autocomplete filtering on API 17 and
        // later.
        addressInput.setFocusable(false);
        addressInput.setFocusableInTouchMode(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addressInput.setText(text, false);
        } else {
            addressInput.setText(text);
        }
        addressInput.setFocusable(true);
        addressInput.setFocusableInTouchMode(true);
    }

    private void applyCountryFilter(String countryCode) {
        // Returns when the adapter is not yet created; onConnected can call this with the country
        // from bookingData.
        if (placeAdapter == null) return;

        // Ensure a location permission (coarse or fine) is granted before accessing it
        if (ContextCompat.checkSelfPermission(CheckoutDeliveryLocationActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(CheckoutDeliveryLocationActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Without a location permission, neither the country nor the bias is applied.
            placeAdapter.setCountry(countryCode);
            locationHelper.getLastLocation(this, new com.google.android.gms.tasks.OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                        // Both corners are the last known location, so the bias is a single point.
                        // For example, 10.0,20.0 gives bounds from 10.0,20.0 to 10.0,20.0.
                        RectangularBounds bounds = RectangularBounds.newInstance(center, center);
                        placeAdapter.setLocationBias(bounds);
                    }
                }
            });
        }
    }

    private void setupMapListeners() {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // The built-in my-location button is hidden; the ivTargetLocation button does that job
        // through onClick.
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Setting a click event handler for the markers
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            // Always true, so a marker tap never opens an info window and never moves the camera,
            // which would change the selected centre.
            boolean consume = true;

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the event and prevents the info window from being shown
                return consume;
            }
        });
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                AppLogger.log("IS_MAP_TOUCHED", String.valueOf(mapTouchEnabled));
                // Covers user drags as well as moveCameraToLocation and the first positioning in
                // onMapReady, because those moves leave the flag true.
                if (mapTouchEnabled) {
                    selectedLatLng = googleMap.getCameraPosition().target;
                    // The point is not reverse geocoded when either coordinate is exactly 0.0, as
                    // with a camera that has not yet been positioned.
                    if (selectedLatLng.latitude!=0.0 && selectedLatLng.longitude!=0.0){
                        reverseGeocode(selectedLatLng);
                    }
                }
                // Resets after every idle event, so only the one move that followed a forward
                // geocode is skipped.
                mapTouchEnabled = true;
            }
        });
    }

    @Override
    protected void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Once the location client connects, autocomplete is narrowed to the booking's country, if
        // a location permission is granted.
        applyCountryFilter(bookingData.getCountryCode());
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onMapReady(final GoogleMap map) {
        googleMap = map;
        // Listeners go on before the first camera move, so the idle that follows it already
        // reverse geocodes the starting point.
        setupMapListeners();
        CameraPosition.Builder builder = new CameraPosition.Builder();
        // The target is the point from the "Location" extra read in onCreate.
        builder.target(selectedLatLng);
        builder.zoom(17.0F);
        CameraPosition cameraPosition = builder.build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    /*
    Handle Response from Result.
  */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 32 matches the request code passed to checkLocationSettings in onClick, so this is the
        // result of the location settings prompt.
        if (requestCode == 32) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Settings were turned on, so the camera moves to the current location without
                    // animation, after the permission check.
                    ensureLocationPermission(false, null);
                    break;
                case Activity.RESULT_CANCELED:
                    // Settings stayed off, so the flag is cleared to let the target button be
                    // tried again.
                    locationHelper.setRequestingLocationUpdates(false);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity, so the caller sees a cancel whenever the
        // user leaves with back.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /*
    On view click method.
    */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTargetLocation:
                // Request location updates only if it is not already requesting
                if (!locationHelper.isRequestingLocationUpdates()) {
                    locationHelper.setRequestingLocationUpdates(true);
                    locationHelper.checkLocationSettings(CheckoutDeliveryLocationActivity.this, 32, new com.google.android.gms.tasks.OnSuccessListener() {
                        @Override
                        public void onSuccess(Object o) {
                            locationHelper.setRequestingLocationUpdates(false);
                            ensureLocationPermission(true, null);
                        }
                    }, new LocationHelper.PermissionCallback() {
                        @Override
                        public void onResult() {
                            locationHelper.setRequestingLocationUpdates(false);
                            ensureLocationPermission(true, null);
                        }
                    });
                }
                break;
            case R.id.btnDone:
                // An unchanged address counts as leaving with back. For example, if the stored and
                // typed address are both "Main St 1", the result is RESULT_CANCELED.
                if (!TextUtils.equals(bookingData.getDeliveryAddress(), addressInput.getText().toString())) {
                    if (requestCode == 2) {
                        // Request code 2, which is the default, saves the change through the
                        // server and finishes only after it succeeds.
                        submitDeliveryAddress(selectedLatLng, selectedAddress);
                    } else if (requestCode == 48 || requestCode == 46) {

                        Intent intent = new Intent();
                        // Codes 48 and 46 do not call the server; the caller gets the address and
                        // point under the "address" and "Location" keys.
                        intent.putExtra("address", selectedAddress);
                        intent.putExtra("Location", selectedLatLng);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /*
    Activity life-cycle method. This is first call in Activity life cycle
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_checkout_delivery_location);
        setupToolbar();
        setToolbarTitle(getString(R.string.text_delivery_location));
        // Views have to be bound before initMapView attaches click listeners and requests the map.
        bindViews();
        initMapView();
        // MapView needs the activity's lifecycle events passed to it, starting here with onCreate
        // and continuing in onResume, onPause and onDestroy.
        mapView.onCreate(bundle);

        // Created after getMapAsync. This relies on onMapReady arriving later, after onCreate has
        // returned, since onMapReady's listeners use locationHelper.
        locationHelper = new LocationHelper(this);
        locationHelper.setLocationCallbacks(this);
        setupAddressInput();

        if (getIntent().getExtras() != null) {
            // requestCode stays 0 when the intent has no extras at all; it falls back to 2 only
            // when the extras exist but lack the key.
            requestCode = getIntent().getExtras().getInt("request_code", 2);
            selectedLatLng = getIntent().getExtras().getParcelable("Location");
            // Passing false fills the field without filtering, so no suggestion list opens for the
            // starting address.
            addressInput.setText(getIntent().getExtras().getString("address"),false);
        }
    }

    /*
            Call when activity destroying.
     */
    @Override
    protected void onDestroy() {
        // Releases the map before the activity is torn down.
        mapView.onDestroy();
        super.onDestroy();
    }

    /*
            Call when activity paused.
     */
    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /*
     Request permission result.
   */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the permission request is interrupted, and
        // handlePermissionResult reads element 0.
        if (grantResults.length > 0) {
            switch (requestCode) {
                // 2 is the code used by both ensureLocationPermission and the rationale dialog's
                // retry.
                case 2:
                    handlePermissionResult(grantResults);
                    break;
            }
        }
    }

    /*
    Call when activity resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // locationHelper follows the activity's start and stop, which drive its connection and the
        // onConnected callback.
        locationHelper.onStart();
    }

    /*
    When activity going to stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        locationHelper.onStop();
    }


}
