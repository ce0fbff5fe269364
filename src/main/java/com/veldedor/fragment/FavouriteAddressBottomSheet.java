/*
 * Lets the user pick an address on a map or from place suggestions, name it, and insert or update
 * it through AddressRepository. Whenever the camera comes to rest, a reverse geocode fills
 * savedAddress and the text field. Picking a suggestion instead forward-geocodes the typed text
 * and uses isMapTouched to skip the next reverse geocode. The map, LocationHelper and MapView
 * lifecycle are wired in onActivityCreated and the lifecycle overrides, and the camera is first
 * placed when onConnected fires. An "address" parcelable argument switches to edit mode, which
 * preloads the title and position and makes Done update rather than insert.
 */
package com.veldedor.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.veldedor.FavouriteAddressActivity;
import com.veldedor.adapter.PlacesAutocompleteAdapter;
import com.veldedor.component.CustomEventMapView;
import com.veldedor.component.CustomFontAutoCompleteView;
import com.veldedor.component.CustomFontButton;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.parser.DateParser;
import com.veldedor.persistentroomdata.address.AddressRepository;
import com.veldedor.persistentroomdata.address.SavedAddress;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.LocationHelper;
import com.veldedor.utils.SessionManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.samalife.user.R;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * fragment to add / edit saved address
 */
public class FavouriteAddressBottomSheet extends BottomSheetDialogFragment implements LocationHelper.LocationCallbacks,
        OnMapReadyCallback, View.OnClickListener {
    /**
     * Host activity, cast in onCreate. The list refresh after saving and the soft input mode on
     * close both go through it.
     */
    private FavouriteAddressActivity favouriteAddressActivity;
    private CustomFontAutoCompleteView addressAutoComplete;
    private CustomFontButton doneButton;
    private ImageView targetLocationButton;
    /**
     * Created in onActivityCreated, so onStart and onStop, which forward to it, rely on that
     * having run first. Its requesting-location-updates flag also stops repeated taps on the
     * target button.
     */
    private LocationHelper locationHelper;
    private EditText addressTitleEdit;
    private PlacesAutocompleteAdapter placesAdapter;
    private CustomEventMapView mapView;
    /**
     * Set in onMapReady; the camera methods and onCameraIdle use it directly.
     */
    private GoogleMap googleMap;
    /**
     * When true, the next camera-idle event reverse-geocodes the map centre. geocodeAddress clears
     * it so that its own camera move does not overwrite the chosen address. onCameraIdle sets it
     * back to true after each idle.
     */
    private boolean isMapTouched;
    /**
     * Address being built or edited. It stays null until edit-mode loading or the first successful
     * geocode, and Done refuses to save while it is null.
     */
    private SavedAddress savedAddress;


    public FavouriteAddressBottomSheet() {
        // Starting true means the idle event after the first camera placement reverse-geocodes the
        // map centre, which fills in the address field.
        this.isMapTouched = true;
    }

    /**
     * check if require permission granted or not
     *
     * @param animateCamera {@link Boolean}
     * @param latLng        {@link LatLng}
     */
    private void checkLocationPermission(final boolean animateCamera, final LatLng latLng) {
        // Permission is requested only when neither coarse nor fine location is granted; either
        // one is enough to go on.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            // Request code 2. On this branch the method returns without placing the camera.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 2);

        } else {

            if (savedAddress == null && getArguments() != null && getArguments().getParcelable("address") != null) {
                // Edit mode: loading the stored address shows its title and gives Done something
                // to save even if the map never moves. Once loaded, the target button goes to the
                // device location like in add mode.
                savedAddress = getArguments().getParcelable("address");
                addressTitleEdit.setText(savedAddress.getTitle());
                // The stored coordinates are strings and are parsed here. The camera move that
                // follows is not suppressed, so its idle event refreshes the address fields and
                // text from that spot. The title set just above is kept, because Done reads it
                // from the edit field.
                LatLng savedLatLng = new LatLng(Double.parseDouble(savedAddress.getLatitude()),
                        Double.parseDouble(savedAddress.getLongitude()));
                moveCamera(animateCamera, savedLatLng);

            } else {
                // A null latLng, as passed from onConnected and the permission callbacks, falls
                // back to the device's last known location.
                moveCamera(animateCamera, latLng);
            }


        }
    }

    // move camera from Address string
    private void geocodeAddress(String address) {
        // Forward geocode: the query text goes in the address parameter, together with the API key
        // from the session.
        HashMap<String, String> params = new HashMap<>();
        params.put("address", address);
        params.put("key", SessionManager.getInstance(getContext()).getGoogleApiKey());
        CommonUtils.showProgress(getContext(), false);
        // The google.maps.url system property can override the base URL. A new ApiClient is
        // created on each call.
        final ApiInterface apiInterface = new ApiClient().createRetrofitForBaseUrl(System.getProperty("google.maps.url", "https://maps.googleapis.com/maps/")).create(ApiInterface.class);
        apiInterface.getGoogleGeocode(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                CommonUtils.dismissProgress();
                // A null map leaves the camera and savedAddress unchanged; only the progress
                // dialog closes.
                HashMap<String, String> addressMap = DateParser.getInstance().parseGoogleGeocode(response);

                if (addressMap != null) {
                    LatLng latLng = new LatLng(Double.parseDouble(addressMap.get("lat")),
                            Double.parseDouble(addressMap.get("lng")));
                    // Cleared before animating so the idle event at the end of this move skips
                    // reverse geocoding and keeps the picked suggestion's text and fields.
                    isMapTouched = false;
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(17)
                            .build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    // Clears the flag so the target button can start a new location check.
                    locationHelper.setRequestingLocationUpdates(false);
                    if (savedAddress == null) {
                        savedAddress = new SavedAddress();
                    }
                    // Fills the same fields as reverseGeocode, but here the text field is not
                    // rewritten and the place suggestions are not re-biased.
                    savedAddress.setCountry(addressMap.get("country"));
                    savedAddress.setCountryCode(addressMap.get("country_code"));
                    savedAddress.setLocality(addressMap.get("locality"));
                    savedAddress.setAdministrativeAreaLevel2(addressMap.get("administrative_area_level_2"));
                    savedAddress.setAdministrativeAreaLevel1(addressMap.get("administrative_area_level_1"));
                    savedAddress.setLatitude(addressMap.get("lat"));
                    savedAddress.setLongitude(addressMap.get("lng"));
                    savedAddress.setAddress(addressMap.get("formatted_address"));
                    savedAddress.setCityCode(addressMap.get("city_code"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLogger.handleException("DELIVERY_LOCATION_ACTIVITY", t);
                CommonUtils.dismissProgress();
            }
        });


    }

    /**
     * this method make request to fetch address from provided latlang
     *
     * @param latLng {@link LatLng}
     */
    private void reverseGeocode(LatLng latLng) {
        HashMap<String, String> params = new HashMap<>();
        // Latitude and longitude are joined by a comma; for example, 12.5 and -3.25 give
        // "12.5,-3.25".
        params.put("latlng", latLng.latitude + "," + latLng.longitude);
        params.put("key", SessionManager.getInstance(getContext()).getGoogleApiKey());
        CommonUtils.showProgress(getContext(), false);
        final ApiInterface apiInterface = new ApiClient().createRetrofitForBaseUrl(System.getProperty("google.maps.url", "https://maps.googleapis.com/maps/")).create(ApiInterface.class);
        apiInterface.getGoogleGeocode(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                CommonUtils.dismissProgress();
                HashMap<String, String> addressMap = DateParser.getInstance().parseGoogleGeocode(response);

                // Fields of an existing address, including one loaded in edit mode, are
                // overwritten; the title is left alone.
                if (addressMap != null) {
                    if (savedAddress == null) {
                        savedAddress = new SavedAddress();
                    }
                    savedAddress.setCountry(addressMap.get("country"));
                    savedAddress.setCountryCode(addressMap.get("country_code"));
                    savedAddress.setLocality(addressMap.get("locality"));
                    savedAddress.setAdministrativeAreaLevel2(addressMap.get("administrative_area_level_2"));
                    savedAddress.setAdministrativeAreaLevel1(addressMap.get("administrative_area_level_1"));
                    savedAddress.setLatitude(addressMap.get("lat"));
                    savedAddress.setLongitude(addressMap.get("lng"));
                    savedAddress.setAddress(addressMap.get("formatted_address"));
                    savedAddress.setCityCode(addressMap.get("city_code"));

                    // Narrows suggestions to the found country, then shows the formatted address
                    // without opening the suggestion list.
                    onCountryCodeFound(addressMap.get("country_code"));
                    setAddressText(addressMap.get("formatted_address"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLogger.handleException("DELIVERY_LOCATION_ACTIVITY", t);
                CommonUtils.dismissProgress();
            }
        });


    }

    // initialise autocomplete textview and set adapter
    private void setupAutoComplete() {
        // The null check means the adapter and click listener are attached only once.
        if (placesAdapter == null) {
            placesAdapter = new PlacesAutocompleteAdapter(getContext());
            addressAutoComplete.setAdapter(placesAdapter);
            addressAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
                onSuggestionClicked(parent, view, position, id);
            });
        }


    }

    // AutoCompleteTextView.OnItemClickListener
    private void onSuggestionClicked(AdapterView<?> parent, View view, int position, long id) {
        // Geocodes the text currently in the field rather than using the clicked item's position
        // or id.
        geocodeAddress(addressAutoComplete.getText().toString());

    }

    /**
     * animate camera to passed location
     *
     * @param animateCamera {@link Boolean}
     * @param location      {@link Location}
     */
    private void moveCameraToLocation(final boolean animateCamera, Location location) {
        // A null location leaves both the camera and the requesting flag as they were.
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(17)
                    .build();


            // Zoom is 17 in both cases. Taps and permission results animate the camera, while the
            // first placement from onConnected jumps straight there.
            if (animateCamera) {
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            locationHelper.setRequestingLocationUpdates(false);
        }
    }

    /**
     * callback of the address repository after an update
     *
     * @param address updated address
     */
    private void onAddressUpdated(SavedAddress address) {
        // Refreshes the host's address list before the sheet closes.
        favouriteAddressActivity.refreshAddressList();
        dismiss();
    }

    /**
     * callback of the address repository after an insert
     *
     * @param address inserted address
     */
    private void onAddressAdded(SavedAddress address) {
        favouriteAddressActivity.refreshAddressList();
        dismiss();
    }


    /**
     * callback of the location permission request when it is granted
     *
     * @param locationPermission result of the request
     */
    private void onLocationPermissionGranted(Object locationPermission) {
        // The granted and denied paths both clear the flag and recenter on the device location.
        // The permission check runs again, so a missing permission is requested once more.
        locationHelper.setRequestingLocationUpdates(false);
        checkLocationPermission(true, null);
    }

    /**
     * callback of the location permission request when it is denied
     */
    private void onLocationPermissionDenied() {
        locationHelper.setRequestingLocationUpdates(false);
        checkLocationPermission(true, null);
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * {@link LocationHelper.LocationCallbacks}
     * called when the location client is connected
     *
     * @param bundle {@link Bundle}
     */
    @Override
    public void onConnected(Bundle bundle) {
        // The map may not be ready yet: the camera is placed once it is.
        mapView.getMapAsync(map -> checkLocationPermission(false, null));

    }

    /**
     * move camera to location of given latlng value if user will not pass any value then
     * it will get our current location and move the camera there
     *
     * @param cameraMoveWithAnimation {@link Boolean} animate camera or not
     * @param latLng                  {@link LatLng}
     */
    public void moveCamera(final boolean cameraMoveWithAnimation, LatLng latLng) {

        // A null latLng fetches the last known location asynchronously, and the camera moves when
        // that location arrives.
        if (latLng == null) {
            locationHelper.getLastLocation(getContext(), location -> moveCameraToLocation(cameraMoveWithAnimation, location));
        } else {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(17)
                    .build();

            if (cameraMoveWithAnimation) {
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

            // Clears the requesting flag just as moveCameraToLocation does, letting the target
            // button work again.
            locationHelper.setRequestingLocationUpdates(false);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * called when map object is ready to use
     *
     * @param googleMap {@link GoogleMap}
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for the camera methods and installs the idle listener that drives reverse
        // geocoding.
        this.googleMap = googleMap;
        configureMap();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() instanceof BottomSheetDialog) {//expand bottom sheet fully when it is open
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        // The map is requested here before the location helper exists. onConnected later waits for
        // the map again before placing the camera.
        mapView.getMapAsync(this);
        doneButton.setOnClickListener(this);
        targetLocationButton.setOnClickListener(this);
        // MapView needs its lifecycle calls forwarded: onCreate here, and onResume, onPause and
        // onDestroy in the overrides below.
        mapView.onCreate(savedInstanceState);
        // Must exist before onStart, which calls locationHelper.onStart.
        locationHelper = new LocationHelper(getContext());
        locationHelper.setLocationCallbacks(this);
        setupAutoComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTargetLocation:
                // Ignores taps while a location check started by an earlier tap has not yet
                // cleared the flag.
                if (!locationHelper.isRequestingLocationUpdates()) {
                    locationHelper.setRequestingLocationUpdates(true);
                    // Request code 32. The settings check runs against the host activity, and both
                    // outcomes recenter the map on the device location.
                    locationHelper.checkLocationSettings(favouriteAddressActivity, 32,
                            locationPermission -> onLocationPermissionGranted(locationPermission),
                            () -> onLocationPermissionDenied());

                }

                break;

            case R.id.btnDone:
                // Null means no address has been loaded or geocoded yet.
                if (savedAddress == null) {
                    CommonUtils.showToast(getString(R.string.msg_valid_address), getContext());
                } else {
                    savedAddress.setTitle(addressTitleEdit.getText().toString());
                    // Whether the address argument is present decides update versus insert,
                    // matching edit mode in checkLocationPermission.
                    if (getArguments() != null && getArguments().getParcelable("address") != null) {
                        AddressRepository.getInstance(getContext()).updateAddress(savedAddress,
                                address -> onAddressUpdated(address));
                    } else {
                        AddressRepository.getInstance(getContext()).insertAddress(savedAddress,
                                address -> onAddressAdded(address));
                    }
                }
                break;


        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favouriteAddressActivity = (FavouriteAddressActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_add_favourite_address, container, false);
        mapView = view.findViewById(R.id.mapView);
        addressAutoComplete = view.findViewById(R.id.acDeliveryAddress);
        targetLocationButton = view.findViewById(R.id.ivTargetLocation);
        doneButton = view.findViewById(R.id.btnDone);
        addressTitleEdit = view.findViewById(R.id.etAddressTitle);
        addressAutoComplete = view.findViewById(R.id.acDeliveryAddress);
        view.findViewById(R.id.btnClosed).setOnClickListener(v -> {
            onCloseClicked(v);
        });

        return view;
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        // Keeps the keyboard hidden on the host window after the sheet goes away.
        favouriteAddressActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();

        locationHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        locationHelper.onStop();

    }

    //on map move to change the location
    private void onCameraIdle() {
        AppLogger.log("IS_MAP_TOUCHED", String.valueOf(isMapTouched));
        // Every idle reverse-geocodes the centre except the one that follows a geocoded
        // suggestion. The flag is re-armed afterwards either way.
        if (isMapTouched) {
            AppLogger.log("CAMERA_CHANGE", "called");
            reverseGeocode(this.googleMap.getCameraPosition().target);
        }
        isMapTouched = true;
    }

    /**
     * set address in textfield
     *
     * @param address {@link String}
     */
    private void setAddressText(String address) {
        // Focus is switched off while the text is replaced so the field does not take focus, and
        // is restored afterwards.
        addressAutoComplete.setFocusable(false);
        addressAutoComplete.setFocusableInTouchMode(false);
        // On API 17 and later, setText with false skips filtering, so no suggestion list pops up
        // for the new text.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addressAutoComplete.setText(address, false);
        } else {
            addressAutoComplete.setText(address);
        }
        addressAutoComplete.setFocusable(true);
        addressAutoComplete.setFocusableInTouchMode(true);
    }

    /**
     * call when we get countryCode from address; when coarse or fine location permission is
     * granted, it restricts place suggestions to that country and bounds them to the last
     * known location
     *
     * @param countryCode {@link String}
     */
    private void onCountryCodeFound(String countryCode) {
        // Suggestions are narrowed only once the adapter exists.
        if (placesAdapter == null) {
            return;
        }
        // Either coarse or fine location permission is enough, matching checkLocationPermission.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            placesAdapter.setCountry(countryCode);

            // The last location arrives asynchronously, and the bias is set only if it is not
            // null.
            locationHelper.getLastLocation(getContext(), location -> updatePlacesBounds(location));

        }
    }

    /**
     * this method will set passed lat long as bound of auto complete places and
     * it will fetch address suggestion based on this bound
     *
     * @param location {@link Location}
     */
    private void updatePlacesBounds(Location location) {
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Both corners are the same point, so the bias is a zero-size rectangle at the last
            // known location.
            RectangularBounds bounds = RectangularBounds.newInstance(latLng,
                    latLng);
            placesAdapter.setLocationBias(bounds);
        }
    }

    private void configureMap() {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Returning true consumes marker clicks, so the map's default behaviour of centring on the
        // marker and showing its info window does not run.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            boolean clickable = true;

            @Override
            public boolean onMarkerClick(Marker marker) {
                return this.clickable;
            }
        });
        // Reverse geocoding is triggered only when the camera comes to rest, not on every frame of
        // a move.
        googleMap.setOnCameraIdleListener(() -> onCameraIdle());
    }

    /**
     * callback of close icon of activity
     *
     * @param v {@link View}
     */
    private void onCloseClicked(View v) {
        // Hides the keyboard on the host window before dismissing, as onDestroy also does.
        favouriteAddressActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dismiss();
    }
}
