/*
 * Shows the price of a courier order before payment. On creation it reads pickup and destination
 * addresses and a vehicle id from the launching intent, and asks the Google Distance Matrix
 * service for the distance and duration from the first pickup to the first destination. It then
 * posts these, with session and booking ids, to the invoice endpoint. A successful invoice updates
 * the shared booking data and fills the invoice list and total, and the place order button then
 * opens PaymentActivity. The invoice request starts only from the distance callback, so one
 * progress dialog spans both calls.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.adapter.InvoiceAdapter;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.models.responsemodels.InvoiceResponse;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.samalife.user.R;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CourierOrderInvoiceActivity extends BaseActivity {

    private RecyclerView invoiceList;
    private CustomFontButton placeOrderButton;
    private CustomFontTextViewTitle totalText;

    @Override
    protected void navigateBack() {
        onBackPressed();
    }

    /**
     * Must run before setListeners, which calls a method on placeOrderButton and would throw if it
     * were still null.
     */
    protected void bindViews() {
        placeOrderButton = findViewById(R.id.btnPlaceOrder);
        totalText = findViewById(R.id.tvInvoiceOderTotal);
        invoiceList = findViewById(R.id.rcvInvoice);
    }

    protected void setListeners() {
        placeOrderButton.setOnClickListener(this);
    }

    /**
     * Plays the slide animations in the opposite direction to those used when opening the payment
     * screen, so leaving looks like a step back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnPlaceOrder) {
            // Passes true, so the payment screen is opened to take payment from the user.
            openPaymentScreen(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier_order_invoice);
        setupToolbar();
        setToolbarTitle(getString(R.string.text_courier_order_invoice));
        bindViews();
        setListeners();
        // Runs last because it starts the network chain, whose callbacks write to the views bound
        // above.
        readIntentData();
    }

    private void openPaymentScreen(boolean isToGetPaymentFromUser) {
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("PAYMENT_ACTIVITY", isToGetPaymentFromUser);
        intent.putExtra("delivery_type", 2);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void readIntentData() {
        // With no extras nothing is requested, and the screen stays empty with no progress dialog.
        if (getIntent().getExtras() != null) {
            ArrayList<Addresses> addressList = getIntent().getExtras().getParcelableArrayList("pickup_addresses");
            ArrayList<Addresses> destinationAddresses = getIntent().getExtras().getParcelableArrayList("destination_addresses");
            String vehicleId = getIntent().getExtras().getString("vehicle_id");
            requestDistance(vehicleId, addressList, destinationAddresses);
        }
    }

    /**
     * The total time and distance come from the parsed distance response and are sent unchanged
     * alongside the vehicle id.
     */
    private void requestInvoice(int totalTime, double totalDistance, String vehicleId) {
        JSONObject mainJsonObject = new JSONObject();
        try {
            String idKey;
            String idValue;
            // A logged-in user is identified by "user_id", a guest by "cart_unique_token"; exactly
            // one of the two keys is sent.
            if (sessionManager.isLoggedIn()) {
                idKey = "user_id";
                idValue = sessionManager.getUserId();
            } else {
                idKey = "cart_unique_token";
                idValue = sessionManager.getCartUniqueToken();
            }
            mainJsonObject.put(idKey, idValue);
            mainJsonObject.put("total_distance", totalDistance);
            mainJsonObject.put("total_time", totalTime);
            mainJsonObject.put("server_token", sessionManager.getServerToken());
            mainJsonObject.put("city_id", bookingData.getBookCityId());
            mainJsonObject.put("country_id", bookingData.getBookCountryId());
            mainJsonObject.put("cart_id", bookingData.getCartId());
            mainJsonObject.put("vehicle_id", vehicleId);
            // The addresses go with the price, so that the order made from it knows where it runs.
            mainJsonObject.put("pickup_addresses", ApiClient.toJsonArray(getIntent().getParcelableArrayListExtra("pickup_addresses")));
            mainJsonObject.put("destination_addresses", ApiClient.toJsonArray(getIntent().getParcelableArrayListExtra("destination_addresses")));
        } catch (JSONException e) {
            AppLogger.handleException("CHECKOUT_ACTIVITY", e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.getCourierOrderInvoice(ApiClient.jsonToRequestBody(mainJsonObject))
                .enqueue(new retrofit2.Callback<InvoiceResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                        // Dismisses the dialog shown in requestDistance before the response is
                        // checked, so it closes on both success and server-reported failure.
                        CommonUtils.dismissProgress();
                        if (dateParser.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // PaymentActivity pays and orders this cart with this vehicle.
                                bookingData.setCartId(response.body().getCartId());
                                bookingData.setOrderPaymentId(response.body().getOrderPaymentId());
                                bookingData.setVehicleId(vehicleId);
                                showInvoice(response.body());
                            } else {
                                // Nothing in the booking data is changed in this case, and the
                                // screen keeps its empty list.
                                CommonUtils.showErrorCodeToast(response.body().getErrorCode(), CourierOrderInvoiceActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<InvoiceResponse> call, Throwable e) {
                        CommonUtils.dismissProgress();
                        AppLogger.handleException("CHECKOUT_ACTIVITY", e);
                    }
                });
    }

    private void requestDistance(String vehicleId, ArrayList<Addresses> addressList, ArrayList<Addresses> destinationAddresses) {
        // This dialog stays up through both requests, and only the invoice callback or a distance
        // failure dismisses it.
        CommonUtils.showProgress(this, false);
        HashMap<String, String> params = new HashMap<>();
        // Only the first pickup and first destination are used. Location index 0 and index 1 are
        // joined with a comma, so a location of [12.5, 77.6] gives "12.5,77.6". An empty list
        // throws here, before any request is made.
        String origin = addressList.get(0).getLocation().get(0) + "," + addressList.get(0).getLocation().get(1);
        String destination = destinationAddresses.get(0).getLocation().get(0) + "," + destinationAddresses.get(0).getLocation().get(1);
        params.put("origins", origin);
        params.put("destinations", destination);
        params.put("key", sessionManager.getGoogleApiKey());

        ApiClient api = new ApiClient();
        // The base URL can be replaced through the "google.maps.url" system property, and the
        // public Maps URL is used otherwise.
        ApiInterface apiInterface = api.createRetrofitForBaseUrl(System.getProperty("google.maps.url", "https://maps.googleapis.com/maps/")).create(ApiInterface.class);
        apiInterface.getGoogleDistanceMatrix(params)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                        HashMap<String, String> map = dateParser.parseResponseMap(response);
                        // A null or empty map ends the chain with only the dialog dismissed, and
                        // no invoice is requested.
                        if (map != null && !map.isEmpty()) {
                            String distance = map.get("distance");
                            String duration = map.get("duration");

                            // The "distance" value must parse as a double and "duration" as an
                            // integer, or valueOf throws inside the callback.
                            Double distanceInDouble = Double.valueOf(distance);
                            int totalTime = Integer.valueOf(duration);
                            requestInvoice(totalTime, distanceInDouble, vehicleId);
                        } else {
                            CommonUtils.dismissProgress();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable e) {
                        CommonUtils.dismissProgress();
                        AppLogger.handleException("CHECKOUT_ACTIVITY", e);
                    }
                });
    }

    private void showInvoice(InvoiceResponse r) {
        // The list rows and the total both come from this response, and currency is appended after
        // the formatted amount.
        OrderPayment orderPayment = r.getOrderPayment();
        String currency = bookingData.getCurrency();
        invoiceList.setLayoutManager(new LinearLayoutManager(this));
        // Turns off the RecyclerView's own nested scrolling.
        invoiceList.setNestedScrollingEnabled(false);
        invoiceList.setAdapter(new InvoiceAdapter(dateParser.parseInvoice(orderPayment, currency, false)));
        // The total is stored in the CurrentBooking singleton, while the text below reads
        // bookingData's total.
        CurrentBooking.getInstance().setTotalInvoiceAmount(orderPayment.getTotal());
        totalText.setText(CommonUtils.formatAmount(bookingData.getTotalInvoiceAmount()) + currency);
        // The minimum fare note is shown only when the response says the minimum fare was applied,
        // and removed from layout otherwise.
        findViewById(R.id.tvMinFare).setVisibility(orderPayment.isMinFareApplied() ? View.VISIBLE : View.GONE);
    }
}
