/*
 * Collects a courier order on one form before pricing it. Tapping a place opens the map screen
 * with a request code, and onActivityResult turns what it returns into a pickup or destination
 * address. The vehicle list loads once in onCreate as radio buttons, and a check writes the
 * vehicle's id to the booking. Photos from the camera or gallery end up as cache-file paths in the
 * image adapter. openInvoice checks that both places and a vehicle are set, copies the photo paths
 * to the booking, and passes everything on.
 */
package com.veldedor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.samalife.user.R;
import com.veldedor.adapter.CourierImageAdapter;
import com.veldedor.component.PhotoChooserDialog;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.Vehicle;
import com.veldedor.models.responsemodels.VehicleListResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The courier order form: where the parcel is picked up and where it goes (each chosen on
 * CheckoutDeliveryLocationActivity), the vehicle that carries it (from the server's list) and up
 * to three photos of it (camera or gallery). The vehicle and the photos are kept on the booking;
 * Next prices the order on CourierOrderInvoiceActivity.
 */
public class CourierActivity extends BaseActivity {

    /**
     * Used as the log tag for every exception this screen logs.
     */
    public static final String TAG = CourierActivity.class.getName();
    /** CheckoutDeliveryLocationActivity's pickup and destination modes, then the photo sources. */
    private static final int PICKUP = 46, DESTINATION = 48, CAMERA = 50, GALLERY = 51;

    private TextView pickupText, destinationText;
    private RadioGroup vehicleGroup;
    private CourierImageAdapter imageAdapter;
    private PhotoChooserDialog photoChooser;
    /**
     * Both stay null until their map result returns; openInvoice refuses to go on while either is
     * null.
     */
    private Addresses pickup, destination;
    /** The file the camera was asked to write its picture to. */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier);
        setupToolbar();
        setToolbarTitle(getString(R.string.text_courier));
        pickupText = findViewById(R.id.tvPickupAddress);
        destinationText = findViewById(R.id.tvDestinationAddress);
        vehicleGroup = findViewById(R.id.rgVehicles);
        pickupText.setOnClickListener(this);
        destinationText.setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        // Each vehicle's button carries its id.
        vehicleGroup.setOnCheckedChangeListener((group, checkedId) ->
                bookingData.setVehicleId((String) group.findViewById(checkedId).getTag()));
        photoChooser = new PhotoChooserDialog(this, getString(R.string.text_add_parcel_photo)) {
            @Override
            public void onCameraClick() {
                // The chooser closes before the camera or gallery opens, so it is not showing when
                // the user comes back.
                dismiss();
                openCamera();
            }

            @Override
            public void onGalleryClick() {
                dismiss();
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY);
            }
        };
        imageAdapter = new CourierImageAdapter() {
            @Override
            public void onAddClick() {
                photoChooser.show();
            }
        };
        RecyclerView imageList = findViewById(R.id.rcvCourierImages);
        // The photos scroll sideways in one row.
        imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageList.setAdapter(imageAdapter);
        // Loaded once per creation; the buttons are added to the group when the reply arrives.
        loadVehicles();
    }

    @Override
    protected void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvPickupAddress) {
            pickAddress(PICKUP, pickup);
        } else if (id == R.id.tvDestinationAddress) {
            pickAddress(DESTINATION, destination);
        } else if (id == R.id.btnNext) {
            openInvoice();
        }
    }

    /**
     * Opens the map on the address chosen before, else on the booking's delivery place; it hands
     * back "address" and "Location".
     */
    private void pickAddress(int requestCode, Addresses current) {
        LatLng at = current == null ? new LatLng(bookingData.getDeliveryLatitude(), bookingData.getDeliveryLongitude())
                : new LatLng(current.getLocation().get(0), current.getLocation().get(1));
        startActivityForResult(new Intent(this, CheckoutDeliveryLocationActivity.class)
                .putExtra("request_code", requestCode).putExtra("Location", at).putExtra("address", ""), requestCode);
    }

    private void loadVehicles() {
        CommonUtils.showProgress(this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("server_token", sessionManager.getServerToken());
            // The cart's unique token from the session is sent along with the user and token.
            jsonObject.put("cart_unique_token", sessionManager.getCartUniqueToken());
        } catch (JSONException e) {
            AppLogger.handleException(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).getVehicles(ApiClient.jsonToRequestBody(jsonObject))
                .enqueue(new Callback<VehicleListResponse>() {
                    @Override
                    public void onResponse(Call<VehicleListResponse> call, Response<VehicleListResponse> response) {
                        CommonUtils.dismissProgress();
                        if (dateParser.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                for (Vehicle vehicle : response.body().getVehicles()) {
                                    RadioButton button = new RadioButton(CourierActivity.this);
                                    // Each button needs its own view id, because the group tracks
                                    // the checked button by id and reports that id to its
                                    // listener.
                                    button.setId(View.generateViewId());
                                    button.setText(vehicle.getName());
                                    // The vehicle's id rides on the button's tag and is read back
                                    // by the group's check listener.
                                    button.setTag(vehicle.getId());
                                    vehicleGroup.addView(button);
                                }
                            } else {
                                CommonUtils.showErrorCodeToast(response.body().getErrorCode(), CourierActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<VehicleListResponse> call, Throwable t) {
                        // On failure the group stays empty, so Next keeps asking for a vehicle.
                        CommonUtils.dismissProgress();
                        AppLogger.handleException(TAG, t);
                    }
                });
    }

    /**
     * The camera writes its picture to a new file of the cache folder, shared with it through the
     * app's FileProvider.
     */
    private void openCamera() {
        try {
            // Each photo gets a new, uniquely named file, so earlier photos are never overwritten.
            cameraFile = File.createTempFile("parcel", ".jpg", getCacheDir());
        } catch (IOException e) {
            AppLogger.handleException(TAG, e);
            // Without a file there is nowhere for the camera to write, so the camera is not
            // opened.
            return;
        }
        // The authority has to match the FileProvider declared for this package, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
        // The write grant lets the camera app save into this app's file through the URI.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), CAMERA);
    }

    /**
     * A copy of the gallery's picture in the cache folder, a file that the order can upload.
     */
    private String copyToCache(Uri uri) throws IOException {
        File file = File.createTempFile("parcel", ".jpg", getCacheDir());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies 8192 bytes at a time and stops once read returns no more bytes (zero or -1);
            // try-with-resources closes both streams.
            for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
        }
        return file.getPath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled map, camera or gallery changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICKUP) {
            pickup = address(data, "pickup");
            pickupText.setText(pickup.getAddress());
        } else if (requestCode == DESTINATION) {
            destination = address(data, "destination");
            destinationText.setText(destination.getAddress());
        } else if (requestCode == CAMERA) {
            // The camera returns no data of its own; the picture is in the file chosen in
            // openCamera.
            imageAdapter.addImage(cameraFile.getPath());
        } else if (requestCode == GALLERY && data != null && data.getData() != null) {
            try {
                // The gallery's content URI is copied to a cache file so the adapter holds a plain
                // file path like the camera's. A failed copy is only logged and no photo is added.
                imageAdapter.addImage(copyToCache(data.getData()));
            } catch (IOException e) {
                AppLogger.handleException(TAG, e);
            }
        }
    }

    /**
     * The address that CheckoutDeliveryLocationActivity handed back, with the user as its contact.
     */
    private Addresses address(Intent data, String type) {
        // "Location" is read back as the LatLng that pickAddress sent in.
        return userAddress(data.getStringExtra("address"), data.getParcelableExtra("Location"), type);
    }

    /**
     * Says what is missing, or keeps the photos on the booking and prices the order.
     */
    private void openInvoice() {
        // The first missing item wins, in the order pickup, destination, vehicle. For example,
        // with a pickup but no destination, only the destination message shows.
        int missing = pickup == null ? R.string.msg_choose_pickup_address
                : destination == null ? R.string.msg_choose_destination_address
                : vehicleGroup.getCheckedRadioButtonId() == View.NO_ID ? R.string.msg_choose_vehicle : 0;
        if (missing != 0) {
            CommonUtils.showToast(getString(missing), this);
            return;
        }
        // The booking's photo list is replaced, not added to, so pressing Next again does not
        // duplicate photos.
        bookingData.getCourierItems().clear();
        bookingData.getCourierItems().addAll(imageAdapter.getImageUrls());
        startActivity(new Intent(this, CourierOrderInvoiceActivity.class)
                .putParcelableArrayListExtra("pickup_addresses", new ArrayList<>(Collections.singletonList(pickup)))
                .putParcelableArrayListExtra("destination_addresses", new ArrayList<>(Collections.singletonList(destination)))
                .putExtra("vehicle_id", bookingData.getVehicleId()));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
