/*
 * Drives the cart from item list to payment. The item list and the summary both show the booking's
 * shared cart list; row callbacks change that list and then refresh the adapter. Checkout posts
 * the store, items and delivery place. The server's reply is kept in cartReply and its ids go onto
 * the booking, and then the list gives way to the checkout panel. Promo codes, the schedule picker
 * and the total read cartReply, so they only work once a checkout has succeeded. A guest is sent
 * to login first, and a successful login starts the checkout.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.veldedor.adapter.CartAdapter;
import com.veldedor.adapter.CartProductsAdapter;
import com.veldedor.adapter.PromoCodeAdapter;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.datamodels.PromoCodes;
import com.veldedor.models.datamodels.Schedule;
import com.veldedor.models.responsemodels.CartResponse;
import com.veldedor.models.responsemodels.InvoiceResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.ScheduleTimePicker;
import com.samalife.user.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


/**
 * The cart: the booking's items per store through CartAdapter, whose rows change quantities and
 * remove items here. Checkout (after a login for a guest) sends the cart to the server and shows its summary,
 * delivery address, schedule, promo codes and total; Pay goes on to the payment screen.
 */
public class CartActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult which screen returned.
     */
    private static final int REQUEST_LOGIN = 1, REQUEST_DELIVERY_ADDRESS = 2;
    private CartAdapter cartAdapter;
    /**
     * Null until sendCart succeeds; showTotal and pickSchedule read it.
     */
    private CartResponse cartReply;
    /**
     * Kept in a field because the picker callbacks read the chosen day and slot back from it.
     */
    private ScheduleTimePicker scheduleTimePicker;
    private TextView addressText, scheduleText, totalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        RecyclerView cartList = findViewById(R.id.rcvCart);
        cartList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shows the booking's own list, so changes made through the methods below, or
        // on other screens, appear on the next refresh.
        cartAdapter = new CartAdapter(this, bookingData.getCartProducts());
        cartList.setAdapter(cartAdapter);
        addressText = findViewById(R.id.tvDeliveryAddress);
        scheduleText = findViewById(R.id.tvSchedule);
        totalText = findViewById(R.id.tvTotal);
        // All four buttons go to onClick, which tells them apart by id.
        for (int id : new int[]{R.id.btnCheckout, R.id.btnChangeAddress, R.id.btnSchedule, R.id.btnPay}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The product screen may have replaced a row of the shared list while this screen was in
        // the background.
        cartAdapter.notifyDataSetChanged();
    }

    public void increaseQuantity(CartProductItems item) {
        // There is no upper limit here; each tap adds one.
        item.setQuantity(item.getQuantity() + 1);
        cartAdapter.notifyDataSetChanged();
    }

    public void decreaseQuantity(CartProductItems item) {
        // Refreshes only when the item reports that its quantity changed.
        if (item.decreaseQuantity()) {
            cartAdapter.notifyDataSetChanged();
        }
    }

    public void removeItem(int section, int row) {
        // The section picks the group and the row picks the item within it, as CartAdapter numbers
        // them.
        CartProducts.removeItem(bookingData.getCartProducts(), section, row);
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * A row's tap, with the product's name and id, opens its item again as it was chosen on the product screen,
     * whose "Add to cart" then replaces this row; a row the app didn't add from a store's item opens nothing.
     */
    public void openProductDetail(int section, int row, CartProductItems item, ProductDetail productDetail) {
        // Rows with no product item are ignored. The final true opens the product screen in its
        // mode for editing a cart row.
        if (item.getProductItem() != null) {
            startActivity(ProductSpecificationActivity.intent(this, bookingData.getCartStore(), productDetail, item.getProductItem(), true));
        }
    }

    /**
     * Sends the cart (its store, items and the booking's delivery place) and keeps the server's cart on the booking.
     */
    private void sendCart() {
        // The destination is built from the booking's delivery place, with latitude before
        // longitude as in userAddress.
        Addresses destination = new Addresses();
        destination.setAddress(bookingData.getDeliveryAddress());
        destination.setCity(bookingData.getCity1());
        destination.setAddressType("destination");
        destination.setUserType(7);
        destination.setLocation(Arrays.asList(bookingData.getDeliveryLatitude(), bookingData.getDeliveryLongitude()));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("store_id", bookingData.getCartStore().getId());
            jsonObject.put("order_details", ApiClient.toJsonArray(bookingData.getCartProducts()));
            jsonObject.put("destination_addresses", ApiClient.toJsonArray(Collections.singletonList(destination)));
        } catch (JSONException e) {
            // A failure to build the body is only logged, and the request is still sent.
            AppLogger.handleException("CART_ACTIVITY", e);
        }
        CommonUtils.showProgress(this, false);
        ApiClient.getRetrofit().create(ApiInterface.class).setCart(ApiClient.jsonToRequestBody(jsonObject))
                .enqueue(new Callback<CartResponse>() {
                    @Override
                    public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                        CommonUtils.dismissProgress();
                        // Replies that dateParser rejects get no handling here beyond closing the
                        // progress.
                        if (dateParser.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // The booking then holds only the destination that was just sent.
                                bookingData.getDestinationAddresses().clear();
                                bookingData.setDestinationAddresses(destination);
                                showCheckout(response.body());
                            } else {
                                CommonUtils.showErrorCodeToast(response.body().getErrorCode(), CartActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CartResponse> call, Throwable t) {
                        AppLogger.handleException("CART_ACTIVITY", t);
                        // A failed call only closes the progress; the cart list stays on screen
                        // and Checkout can be tapped again.
                        CommonUtils.dismissProgress();
                    }
                });
    }

    private void showCheckout(CartResponse reply) {
        // Set before showTotal, which reads the currency from it.
        cartReply = reply;
        // The cart and payment ids, currency and city go onto the shared booking. applyPromoCode
        // sends the payment id back.
        bookingData.setCartId(reply.getCartId());
        bookingData.setOrderPaymentId(reply.getOrderPaymentId());
        bookingData.setCartCurrency(reply.getCurrency());
        bookingData.setCartCityId(reply.getCityId());
        showTotal(reply.getOrderPayment());
        // The switch is one way: nothing on this screen shows the item list or the Checkout button
        // again.
        findViewById(R.id.rcvCart).setVisibility(View.GONE);
        findViewById(R.id.btnCheckout).setVisibility(View.GONE);
        findViewById(R.id.svCheckout).setVisibility(View.VISIBLE);
        addressText.setText(bookingData.getDeliveryAddress());
        RecyclerView summary = findViewById(R.id.rcvCartProducts);
        summary.setLayoutManager(new LinearLayoutManager(this));
        summary.setAdapter(new CartProductsAdapter(this, bookingData.getCartProducts(), reply.getCurrency(), sessionManager.isShowProductImage()));
        RecyclerView promoCodes = findViewById(R.id.rcvPromoCodes);
        promoCodes.setLayoutManager(new LinearLayoutManager(this));
        promoCodes.setAdapter(new PromoCodeAdapter(this, bookingData.getPromoCodes(), true) {
            @Override
            public void onApplyPromo(PromoCodes promoCode) {
                applyPromoCode(promoCode.getPromoCodeName());
            }
        });
    }

    private void showTotal(OrderPayment orderPayment) {
        bookingData.setTotalInvoiceAmount(orderPayment.getTotal());
        // The formatted amount is followed directly by the currency, with no space, and the result
        // is placed into the text_total_amount string.
        totalText.setText(getString(R.string.text_total_amount, CommonUtils.formatAmount(orderPayment.getTotal()) + cartReply.getCurrency()));
    }

    private void applyPromoCode(String promoCodeName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("server_token", sessionManager.getServerToken());
            // Uses the payment id stored by showCheckout, so a promo can only be applied after a
            // checkout.
            jsonObject.put("order_payment_id", bookingData.getOrderPaymentId());
            jsonObject.put("promo_code_name", promoCodeName);
        } catch (JSONException e) {
            AppLogger.handleException("CART_ACTIVITY", e);
        }
        CommonUtils.showProgress(this, false);
        ApiClient.getRetrofit().create(ApiInterface.class).applyPromoCode(ApiClient.jsonToRequestBody(jsonObject))
                .enqueue(new Callback<InvoiceResponse>() {
                    @Override
                    public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                        CommonUtils.dismissProgress();
                        if (dateParser.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // On success the total is replaced by the server's new invoice
                                // total; on rejection the old total stays.
                                showTotal(response.body().getOrderPayment());
                            } else {
                                CommonUtils.showErrorCodeToast(response.body().getErrorCode(), CartActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<InvoiceResponse> call, Throwable t) {
                        AppLogger.handleException("CART_ACTIVITY", t);
                        CommonUtils.dismissProgress();
                    }
                });
    }

    /**
     * A day, then a slot of the store's hours on that day, in the store's timezone: the order becomes a future one.
     */
    private void pickSchedule() {
        // Needs cartReply for the store's timezone and opening hours. A new picker is made on
        // every tap, so earlier choices do not carry over.
        scheduleTimePicker = new ScheduleTimePicker(cartReply.getTimezone());
        scheduleTimePicker.showDatePicker(this, date -> scheduleTimePicker.showTimeSlotPicker(this, time -> {
            // The booking is updated only after a slot is chosen. If the user cancels either
            // picker, the previous schedule and future-order flag stay as they were.
            bookingData.setSchedule(new Schedule(scheduleTimePicker.isTimeSelected(),
                    scheduleTimePicker.getScheduleStartMillis(), scheduleTimePicker.getScheduleEndMillis()));
            bookingData.setFutureOrder(true);
            scheduleText.setText(scheduleTimePicker.getScheduleDate() + " " + scheduleTimePicker.getTimeSlot());
        }, cartReply.getStoreTime()), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login resumes the checkout the guest started.
        if (resultCode == RESULT_OK && requestCode == REQUEST_LOGIN) {
            sendCart();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_DELIVERY_ADDRESS) {
            // Only the shown text is refreshed from the booking's delivery address; the cart is
            // not sent again here.
            addressText.setText(bookingData.getDeliveryAddress());
        }
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checks the login first; a guest is sent to LoginActivity and this branch stops there.
        if (id == R.id.btnCheckout && !sessionManager.isLoggedIn()) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        } else if (id == R.id.btnCheckout) {
            sendCart();
        } else if (id == R.id.btnChangeAddress) {
            // The map opens on the current delivery place, with its text, and returns to
            // REQUEST_DELIVERY_ADDRESS.
            startActivityForResult(new Intent(this, CheckoutDeliveryLocationActivity.class).putExtra("request_code", REQUEST_DELIVERY_ADDRESS)
                    .putExtra("Location", new LatLng(bookingData.getDeliveryLatitude(), bookingData.getDeliveryLongitude()))
                    .putExtra("address", bookingData.getDeliveryAddress()), REQUEST_DELIVERY_ADDRESS);
        } else if (id == R.id.btnSchedule) {
            pickSchedule();
        } else if (id == R.id.btnPay) {
            // Opens the payment screen with the extras PAYMENT_ACTIVITY true and delivery_type 1.
            startActivity(new Intent(this, PaymentActivity.class).putExtra("PAYMENT_ACTIVITY", true).putExtra("delivery_type", 1));
        }
    }
}
