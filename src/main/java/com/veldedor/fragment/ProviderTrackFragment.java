/*
 * Shows a bottom sheet inside OrderDetailActivity that either follows the provider of an active
 * order on a map or shows a finished order's details with its drop pin. onCreate takes the host
 * activity. onCreateView binds the views. onActivityCreated then sets up the map, the message
 * handler and the labels, in that order. From onStart to onStop a single-thread scheduler posts a
 * message every five seconds. The handler turns each message into a location request, whose reply
 * moves the provider marker and the camera. routePoints and the cameraReady flag are shared across
 * polls, so each reply builds on the previous state.
 */
package com.veldedor.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veldedor.OrderDetailActivity;
import com.veldedor.animation.LatLngInterpolator;
import com.veldedor.component.CustomEventMapView;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.responsemodels.ActiveOrderResponse;
import com.veldedor.models.responsemodels.ProviderLocationResponse;
import com.veldedor.parser.ApiInterface;
import com.veldedor.parser.ApiClient;
import com.veldedor.utils.AppColors;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.ImageLoader;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.samalife.user.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import androidx.appcompat.content.res.AppCompatResources;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Bottom sheet showing the provider's live location for an order, or the delivery details of a past order.
 */

public class ProviderTrackFragment extends BottomSheetDialogFragment implements OnMapReadyCallback, View.OnClickListener {


    /**
     * Stays null until the first successful location reply creates it; later replies animate this
     * same marker, and the image-load callbacks check it for null because they may finish at any
     * time.
     */
    private Marker providerMarker;
    /**
     * Created in onActivityCreated before any poll can run. Each location reply appends the
     * provider point and, when a destination is known, the destination again, so the list is never
     * empty once a reply has been handled. It is used both for the first camera fit and for the
     * target button.
     */
    private ArrayList<LatLng> routePoints;
    /**
     * Set from the first destination address in populateViews for an active order, or in
     * onMapReady for history. While it is null, updateProviderMarker adds no drop marker.
     */
    private LatLng destinationLatLng;
    private GoogleMap googleMap;
    private ImageView targetLocationButton;
    private CustomEventMapView mapView;
    /**
     * Guards startTracking and stopTracking so that repeated onStart and onStop calls neither
     * create a second executor nor shut down one that was never made.
     */
    public boolean isScheduled;
    private ScheduledExecutorService pollExecutor;
    /**
     * True while no camera animation started by updateCamera is running. The animation callbacks
     * set it back to true, so a reply that arrives mid-animation leaves the camera alone instead
     * of interrupting it.
     */
    private boolean cameraReady = true;
    private Marker dropMarker;
    private ActiveOrderResponse activeOrderResponse;
    private Order order;


    /*View Container*/
    private ImageView profileImage, callButton;
    private TextView providerNameView, estTimeView, addressView, timeView, distanceView;
    private Group historyGroup,activeOrderGroup;
    /**
     * Created in initPollHandler; startTracking posts to it from the executor thread so the
     * request and map work run on the handler's thread.
     */
    private Handler pollHandler;
    /**
     * Cast in onCreate, so hosting this fragment in any other activity type fails there with
     * ClassCastException. Its session, parser and order fields supply every request and label.
     */
    private OrderDetailActivity activity;

    /**
     * Builds a JSON body with provider, token, user and order ids and queues it through Retrofit.
     * A JSONException is logged and the request is still sent with the fields already set. The
     * reply is handled in the callback, not returned.
     */
    private void fetchProviderLocation() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provider_id", activeOrderResponse.getProviderId());
            jsonObject.put("server_token", activity.sessionManager.getServerToken());
            jsonObject.put("user_id", activity.sessionManager.getUserId());
            jsonObject.put("order_id", order.getId());
        } catch (JSONException e) {
            AppLogger.handleException("PROVIDER_TRACK_ACTIVITY", e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).getProviderLocation(ApiClient.jsonToRequestBody(jsonObject)).enqueue(new Callback<ProviderLocationResponse>() {
            @Override
            public void onResponse(Call<ProviderLocationResponse> call, Response<ProviderLocationResponse> response) {
                // The parser's check is applied first, and only then is the body read; its own
                // success flag decides between the map update and an error toast.
                if (activity.dateParser.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        float bearing = (float) response.body().getBearing();
                        // The location list is read as index 0 for latitude and index 1 for
                        // longitude, matching the LatLng constructor order.
                        LatLng location = new LatLng(response.body().getProviderLocation().get(0), response.body().getProviderLocation().get(1));
                        // The marker is updated before the camera so the first fix can create the
                        // marker and fit the bounds, and updateCamera then pans with the reply's
                        // bearing.
                        updateProviderMarker(location, destinationLatLng, bearing, response.body().getMapPinImageUrl());
                        updateCamera(bearing, location);
                    } else {
                        CommonUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProviderLocationResponse> call, Throwable t) {
                // On a network failure this only dismisses any progress indicator; the next
                // scheduled poll is the only retry.
                CommonUtils.dismissProgress();
            }
        });
    }


    /**
     * This method is initializing handler which is helps to pole the runnable methods.
     */

    private void initPollHandler() {
        // The no-argument Handler binds to the looper of the thread running onActivityCreated, the
        // main thread for fragment callbacks, so handleMessage may touch the map.
        pollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every message triggers one request, whatever its content, so the poll rate
                // equals the rate at which startTracking posts messages.
                fetchProviderLocation();
            }
        };
    }


    /**
     * This method helps to move marker from one location to new location
     *
     * @param toPosition:      latitude and longitude of new position
     * @param latLngInterpolator: the LatLngInterpolator object
     */
    private void animateMarker(final Marker marker, final LatLng toPosition,
                               final LatLngInterpolator latLngInterpolator, final float bearing) {
        // Moves the marker from its current position to toPosition over 3000 ms with a linear time
        // curve. A null marker does nothing. For example, 1500 ms in, fraction 0.5 is passed to
        // the given interpolator together with the fixed start and end points.
        if (marker != null) {
            // The start is captured once, before the animation, so every frame interpolates from
            // the same origin rather than from the previous frame's position.
            final LatLng startPosition = marker.getPosition();
            final LatLng endPosition = new LatLng(toPosition.latitude, toPosition.longitude);
            marker.hideInfoWindow();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(3000); // duration 3 second
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float v = animation.getAnimatedFraction();
                        LatLng newPosition =
                                latLngInterpolator.interpolate(v, startPosition, endPosition);

                        marker.setPosition(newPosition);

                        // Keeps the icon centred on the coordinate, matching the anchor set when
                        // the marker was created.
                        marker.setAnchor(0.5f, 0.5f);
                    } catch (Exception ex) {

                    }


                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            valueAnimator.start();
        }
    }


    /**
     * This method moves the camera so that all the given points are visible.
     */

    private void moveCameraToBounds(boolean animate, ArrayList<LatLng> latLngs) {
        // Fits the camera around every point in the list, with padding from dimen_map_bounce.
        // Duplicates do not change the bounds. An empty list makes build() throw, so callers
        // ensure at least one point.
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        int s = latLngs.size();
        for (int i = 0; i < s; i++) {
            bounds.include(latLngs.get(i));
        }
        // newLatLngBounds without a view size throws if the map has not been laid out yet, which
        // is why the first-fix call in updateProviderMarker is wrapped in try/catch.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds.build(), getResources().getDimensionPixelSize(R.dimen.dimen_map_bounce));
        if (animate)
            googleMap.animateCamera(cameraUpdate);
        else
            googleMap.moveCamera(cameraUpdate);
    }


    /**
     * This method is used to change the position of provider marker which is shown in google map
     */

    private void updateProviderMarker(LatLng latLng, LatLng destLatLng, float bearing, String vehicleImageUrl) {

        // Becomes true only when the provider marker is created here, so the camera fits the
        // bounds on the first fix only; later fixes are followed by updateCamera instead.
        boolean isNewMarker = false;
        if (latLng != null) {
            // First fix: the marker starts with the default icon, and loadVehiclePin replaces it
            // once the image loads or fails.
            if (providerMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.title(getResources().getString(R.string.text_provider_location));
                providerMarker = googleMap.addMarker(markerOptions);
                providerMarker.setAnchor(0.5f, 0.5f);
                loadVehiclePin(vehicleImageUrl);
                isNewMarker = true;
            } else {
                // Later fixes slide the existing marker over three seconds, which ends before the
                // next five-second poll under normal reply times.
                animateMarker(providerMarker, latLng, new LatLngInterpolator.LatLngLinearInterpolator(), bearing);
            }
            routePoints.add(latLng);
            if (destLatLng != null) {
                // The drop marker is created once with the delivery pin and on later calls only
                // repositioned, so repeated polls never stack duplicate pins.
                if (dropMarker == null) {
                    BitmapDescriptor dropDrawable = BitmapDescriptorFactory.fromBitmap(CommonUtils.drawableToBitmap(AppColors.getDrawable(R.drawable.ic_pin_delivery, activity)));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(destLatLng);
                    markerOptions.title(getResources().getString(R.string.text_drop_location));
                    markerOptions.icon(dropDrawable);
                    dropMarker = googleMap.addMarker(markerOptions);
                } else
                    dropMarker.setPosition(destLatLng);


                routePoints.add(destLatLng);
            }
            // The first fit runs right after the map is ready and may come before layout, in which
            // case the bounds call throws and the error is only logged.
            if (isNewMarker)
                try {
                    moveCameraToBounds(false, routePoints);
                } catch (Exception e) {
                    AppLogger.handleException("PROVIDER_TRACK_ACTIVITY", e);

                }
        }
    }


    /*
     * this method is used to update the camera position if provider location is updated.
     *  */


    private void updateCamera(float bearing, LatLng target) {
        // Copies the current camera, which keeps zoom and tilt, and sets the new bearing and
        // target before a 3000 ms animation. Both onCancel and onFinish reset the flag; without
        // the cancel reset, a cancelled animation would block every later camera update.
        if (cameraReady) {
            cameraReady = false;
            CameraPosition.Builder builder = CameraPosition.builder(googleMap.getCameraPosition());
            builder.bearing(bearing);
            builder.target(target);
            final CameraPosition cameraPosition = builder.build();

            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 3000, new GoogleMap.CancelableCallback() {


                @Override
                public void onCancel() {
                    cameraReady = true;
                    AppLogger.log("CAMERA", "cancelling camera");
                }

                @Override
                public void onFinish() {
                    AppLogger.log("CAMERA", "FINISH");
                    cameraReady = true;
                }
            });
        }
    }

    /*
     * This function helps to download the vehicle image which is going to show in google map while tracking the vehicle
     * */

    public void loadVehiclePin(String imageUrl) {


        // A null or empty URL leaves the default car drawable as the icon. Otherwise the path is
        // appended to the base URL from the image.base.url system property, which has a built-in
        // default, and the bitmap is fetched at the vehicle pin size.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.with(this).asBitmap().load(System.getProperty("image.base.url", "https://api.shop.example/") +
                    imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.driver_car).listener(new RequestListener<Bitmap>() {
                @Override


                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    AppLogger.handleException(getClass().getSimpleName(), e);
                    AppLogger.log("VEHICLE_PIN", "Download failed");
                    if (providerMarker != null)
                        providerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(CommonUtils.drawableToBitmap(AppCompatResources.getDrawable(activity, R.drawable.driver_car))));
                    // Returning true marks the failure as handled, so Glide does not pass it on to
                    // the submitted target; the fallback icon is set here instead.
                    return true;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (providerMarker != null)
                        providerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(resource));
                    AppLogger.log("VEHICLE_PIN", "Download Successfully");
                    // Returning true keeps Glide from also delivering the bitmap to the submitted
                    // target; the listener alone applies it to the marker.
                    return true;
                }
            }).centerCrop().override(getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width), getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height)).submit(getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width), getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height));

        } else {
            if (providerMarker != null)
                providerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(CommonUtils.drawableToBitmap(AppCompatResources.getDrawable(activity, R.drawable.driver_car))));

        }
    }

    private void onDismissClicked(View view) {
        dismiss();
    }

    private void populateViews() {
        // The active-order layout is used only when an active order exists and history was not
        // requested. Every other case, including a null active order outside history mode, takes
        // the history branch and reads orderHistoryDetail.
        if (activity.activeOrder != null && !activity.isShowHistory) {
            activeOrderGroup.setVisibility(View.VISIBLE);
            historyGroup.setVisibility(View.GONE);
            // These two fields are what fetchProviderLocation, dialProvider and onStart depend on,
            // so tracking can only start after this branch has run.
            activeOrderResponse = activity.activeOrder;
            order = activity.order;
            ImageLoader.with(this).load(System.getProperty("image.base.url", "https://api.shop.example/") + activeOrderResponse.getProvider().getImageUrl()).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_image_placeholder, null)).error(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_image_placeholder, null)).into(profileImage);
            providerNameView.setText(activeOrderResponse.getProvider().getName());
            // Uses only the first destination address, with location index 0 as latitude and index
            // 1 as longitude.
            destinationLatLng = new LatLng(activeOrderResponse.getDestinationAddresses().get(0).getLocation().get(0), activeOrderResponse.getDestinationAddresses().get(0).getLocation().get(1));
            addressView.setText(activeOrderResponse.getDestinationAddresses().get(0).getAddress());
            estTimeView.setText(String.format("%s %s", getResources().getString(R.string.text_est_time), CommonUtils.formatHoursMinutes(order.getTotalTime())));
        } else {
            activeOrderGroup.setVisibility(View.GONE);
            historyGroup.setVisibility(View.VISIBLE);
            ImageLoader.with(this).load(System.getProperty("image.base.url", "https://api.shop.example/") + activity.orderHistoryDetail.getUser().getImageUrl()).centerCrop().placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_image_placeholder, null)).error(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_image_placeholder, null)).into(profileImage);
            providerNameView.setText(String.format("%s %s", activity.orderHistoryDetail.getUser().getFirstName(), activity.orderHistoryDetail.getUser().getLastName()));
            timeView.setText(CommonUtils.formatHoursMinutes(activity.orderHistoryDetail.getOrderPaymentDetail().getTotalTime()));
            // Chooses the mile or kilometre label from the order's payment detail.
            String distUnit = (activity.orderHistoryDetail.getOrderPaymentDetail().isDistanceUnitMile()) ? getResources().getString(R.string.unit_mile) : getResources().getString(R.string.unit_km);
            // The number is formatted with the parser's decimalFormat and followed directly by the
            // unit label, with no space between them.
            distanceView.setText(String.format("%s%s", String.format("%s", activity.dateParser.decimalFormat.format(activity.orderHistoryDetail.getOrderPaymentDetail().getTotalDistance())), distUnit));
            addressView.setText(activity.orderHistoryDetail.getCartDetail().getDestinationAddresses().get(0).getAddress());
        }
    }

    /**
     * This method helps to dial the provider number
     */
    public void dialProvider() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // it needs no call permission.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + activeOrderResponse.getProvider().getPhone()));
        startActivity(callIntent);
    }


    /**
     * The function helps to start tracking of current provider and pole to get the update location of provider
     */
    public void startTracking() {

        // The executor thread only posts a message; the request itself runs through pollHandler.
        // With an initial delay of 0 the first fetch happens at once, then five seconds after each
        // post finishes.
        if (!isScheduled) {
            pollExecutor = Executors.newSingleThreadScheduledExecutor();

            pollExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    pollHandler.sendMessage(pollHandler.obtainMessage());
                }
            }, 0, 5, TimeUnit.SECONDS);
            AppLogger.log("PROVIDER_TRACK_ACTIVITY", "Schedule Start");
            isScheduled = true;
        }
    }

    /**
     * this function helps to stop the requests of repeating runnable task to get the provider live location
     */
    public void stopTracking() {

        if (isScheduled) {
            AppLogger.log("PROVIDER_TRACK_ACTIVITY", "Schedule Stop");
            // shutdown stops future runs, then the wait of up to 60 seconds blocks the calling
            // thread. If the wait times out, shutdownNow interrupts the thread and a second wait
            // follows.
            pollExecutor.shutdown();
            try {
                if (!pollExecutor.awaitTermination(60, TimeUnit.SECONDS)) {
                    pollExecutor.shutdownNow();
                    if (!pollExecutor.awaitTermination(60, TimeUnit.SECONDS))
                        AppLogger.log("PROVIDER_TRACK_ACTIVITY", "Pool did not terminate");
                }
            } catch (InterruptedException ie) {
                AppLogger.handleException("PROVIDER_TRACK_ACTIVITY", ie);
                pollExecutor.shutdownNow();
                // Restores the interrupt status that awaitTermination cleared, so the caller can
                // still see that the thread was interrupted.
                Thread.currentThread().interrupt();
            }
            isScheduled = false;
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // History mode shows only the drop pin, centred at zoom 17. In active mode the map stays
        // empty until the first location reply adds the markers.
        if (activity.isShowHistory) {
            BitmapDescriptor dropDrawable = BitmapDescriptorFactory.fromBitmap(CommonUtils.drawableToBitmap(AppColors.getDrawable(R.drawable.ic_pin_delivery, activity)));
            destinationLatLng = new LatLng(activity.orderHistoryDetail.getCartDetail().getDestinationAddresses().get(0).getLocation().get(0), activity.orderHistoryDetail.getCartDetail().getDestinationAddresses().get(0).getLocation().get(1));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(destinationLatLng);
            markerOptions.title(getResources().getString(R.string.text_drop_location));
            markerOptions.icon(dropDrawable);
            dropMarker = googleMap.addMarker(markerOptions);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(destinationLatLng, 17));

        }
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MapView requires its host to forward lifecycle events. This onCreate call pairs with the
        // onResume, onPause, onDestroy and onSaveInstanceState calls below.
        mapView.onCreate(savedInstanceState);
        routePoints = new ArrayList<>();
        callButton.setOnClickListener(this);
        mapView.getMapAsync(this);
        targetLocationButton.setOnClickListener(this);
        // The handler and populateViews must run here, before onStart, because onStart only starts
        // tracking once activeOrderResponse is set and the first poll immediately uses
        // pollHandler.
        initPollHandler();
        populateViews();
        // The sheet is made non-hideable and fully expanded so that it cannot be swiped away while
        // the map is in use.
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetBehavior<FrameLayout> behavior = ((BottomSheetDialog) getDialog()).getBehavior();
            behavior.setHideable(false);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCallProvider:
                dialProvider();
                break;
            case R.id.ivTargetLocation:
                // Guards against an empty list, whose bounds build would throw before any location
                // has arrived.
                if (!routePoints.isEmpty())
                    moveCameraToBounds(false, routePoints);
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here, before any view or lifecycle callback uses it.
        activity = (OrderDetailActivity) getActivity();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_provider_track, container, false);
        profileImage = view.findViewById(R.id.ivRegisterProfileImage);
        callButton = view.findViewById(R.id.ivCallProvider);
        providerNameView = view.findViewById(R.id.tvProviderName);
        estTimeView = view.findViewById(R.id.tvOrderEstTime);
        addressView = view.findViewById(R.id.tvAddress);
        mapView = view.findViewById(R.id.customEventMapView);
        targetLocationButton = view.findViewById(R.id.ivTargetLocation);
        // The left dialog button only dismisses the sheet.
        view.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(v -> onDismissClicked(v));
        historyGroup=view.findViewById(R.id.groupHistory);
        activeOrderGroup=view.findViewById(R.id.groupActiveOrder);
        timeView=view.findViewById(R.id.tvTime);
        distanceView=view.findViewById(R.id.tvDistance);
        return view;
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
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
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Polling runs only for an active order that populateViews took, started and stopped
        // with visibility so no requests are sent while the sheet is stopped.
        if (!activity.isShowHistory && activeOrderResponse != null)
            startTracking();
    }

    @Override
    public void onStop() {
        super.onStop();
        // History mode never starts tracking, so there is nothing to stop in that case.
        if (!activity.isShowHistory)
            stopTracking();
    }


}
