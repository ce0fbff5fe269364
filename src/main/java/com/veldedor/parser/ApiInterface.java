/*
 * Declares the HTTP calls as Retrofit methods: each returns a Call that the caller must enqueue or
 * execute. The app-server calls post a JSON body, and the converter the Retrofit is built with
 * turns the reply into the named response type. Paths have no leading slash, so they resolve
 * against the base URL; on the maps base the two Google calls become maps/api/geocode/json and
 * maps/api/distancematrix/json. Those two return the raw ResponseBody, which
 * DateParser.parseGoogleGeocode and parseResponseMap read by hand.
 */
package com.veldedor.parser;

import com.veldedor.models.responsemodels.ActiveOrderResponse;
import com.veldedor.models.responsemodels.AppSettingDetailResponse;
import com.veldedor.models.responsemodels.CardsResponse;
import com.veldedor.models.responsemodels.CartResponse;
import com.veldedor.models.responsemodels.ForgotPasswordOTPVerificationResponse;
import com.veldedor.models.responsemodels.InvoiceResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.OrderHistoryDetailResponse;
import com.veldedor.models.responsemodels.OrdersResponse;
import com.veldedor.models.responsemodels.PaymentGatewayResponse;
import com.veldedor.models.responsemodels.ProviderLocationResponse;
import com.veldedor.models.responsemodels.ReviewResponse;
import com.veldedor.models.responsemodels.StoreListResponse;
import com.veldedor.models.responsemodels.StoreProductResponse;
import com.veldedor.models.responsemodels.UserDataResponse;
import com.veldedor.models.responsemodels.VehicleListResponse;
import com.veldedor.models.responsemodels.WalletHistoryResponse;
import com.veldedor.models.responsemodels.WalletResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * The app server's endpoints (JSON bodies made by ApiClient.jsonToRequestBody) and the two Google
 * web services used on a Retrofit built for https://maps.googleapis.com/maps/.
 */
public interface ApiInterface {

    /**
     * The reply type in each Call decides how the body is parsed, so changing a response model
     * changes what that endpoint yields.
     */
    @POST("api/user/get_app_setting_detail")
    Call<AppSettingDetailResponse> getAppSettingDetail(@Body RequestBody body);

    /**
     * login and register share UserDataResponse, which DateParser.parseUserData copies into the
     * session when its success flag is true.
     */
    @POST("api/user/login")
    Call<UserDataResponse> login(@Body RequestBody body);

    @POST("api/user/register")
    Call<UserDataResponse> register(@Body RequestBody body);

    /**
     * forgot_password, verify_forgot_password_otp and reset_password each take their own body;
     * only the OTP check has a dedicated reply type, and the other two answer just a success flag.
     */
    @POST("api/user/forgot_password")
    Call<IsSuccessResponse> forgotPassword(@Body RequestBody body);

    @POST("api/user/verify_forgot_password_otp")
    Call<ForgotPasswordOTPVerificationResponse> verifyForgotPasswordOTP(@Body RequestBody body);

    @POST("api/user/reset_password")
    Call<IsSuccessResponse> resetPassword(@Body RequestBody body);

    @POST("api/user/change_delivery_address")
    Call<IsSuccessResponse> changeDeliveryAddress(@Body RequestBody body);

    /**
     * Courier orders fetch their invoice here rather than through get_invoice below, though both
     * reply with InvoiceResponse.
     */
    @POST("api/user/get_courier_order_invoice")
    Call<InvoiceResponse> getCourierOrderInvoice(@Body RequestBody body);

    @POST("api/user/get_payment_gateway")
    Call<PaymentGatewayResponse> getPaymentGateway(@Body RequestBody body);

    @POST("api/user/toggle_wallet_use")
    Call<IsSuccessResponse> toggleWalletUse(@Body RequestBody body);

    /**
     * Answers only a success flag; the caller must fetch anything else it needs by another call.
     */
    @POST("api/user/pay_order_payment")
    Call<IsSuccessResponse> payOrderPayment(@Body RequestBody body);

    /**
     * Places the order. The fields travel as form parts; courier orders add their item images as
     * "image_url" parts, other orders pass null.
     */
    @Multipart
    @POST("api/user/create_order")
    Call<IsSuccessResponse> createOrder(@PartMap Map<String, RequestBody> fields,
                                        @Part MultipartBody.Part[] images);

    /**
     * The reply is a WalletResponse holding the new balance and its currency code.
     */
    @POST("api/user/get_add_wallet_amount")
    Call<WalletResponse> getAddWalletAmount(@Body RequestBody body);

    @POST("api/user/get_wallet_history")
    Call<WalletHistoryResponse> getWalletHistory(@Body RequestBody body);

    /**
     * The strip intent calls, adding a card, listing cards and selecting one are all parsed into
     * the single CardsResponse type.
     */
    @POST("api/user/get_strip_setup_intent")
    Call<CardsResponse> getStripSetupIntent(@Body RequestBody body);

    @POST("api/user/get_strip_payment_intent")
    Call<CardsResponse> getStripPaymentIntent(@Body RequestBody body);

    @POST("api/user/get_strip_payment_intent_wallet")
    Call<CardsResponse> getStripPaymentIntentWallet(@Body RequestBody body);

    @POST("api/user/get_add_credit_card")
    Call<CardsResponse> getAddCreditCard(@Body RequestBody body);

    @POST("api/user/get_all_credit_cards")
    Call<CardsResponse> getAllCreditCards(@Body RequestBody body);

    @POST("api/user/select_credit_card")
    Call<CardsResponse> selectCreditCard(@Body RequestBody body);

    /**
     * Deleting a card answers only a success flag, unlike the other card calls.
     */
    @POST("api/user/delete_credit_card")
    Call<IsSuccessResponse> deleteCreditCard(@Body RequestBody body);

    /**
     * The current orders' status comes from here; get_order_history_detail below gives the detail
     * of one order.
     */
    @POST("api/user/get_active_order_status")
    Call<ActiveOrderResponse> getActiveOrderStatus(@Body RequestBody body);

    @POST("api/user/get_order_history_detail")
    Call<OrderHistoryDetailResponse> getOrderHistoryDetail(@Body RequestBody body);

    @POST("api/user/cancel_order")
    Call<IsSuccessResponse> cancelOrder(@Body RequestBody body);

    @POST("api/user/get_provider_location")
    Call<ProviderLocationResponse> getProviderLocation(@Body RequestBody body);

    /**
     * The same InvoiceResponse type as get_courier_order_invoice and apply_promo_code.
     */
    @POST("api/user/get_invoice")
    Call<InvoiceResponse> getInvoice(@Body RequestBody body);

    @POST("api/user/set_show_invoice")
    Call<IsSuccessResponse> setShowInvoice(@Body RequestBody body);

    /**
     * Provider and store feedback are separate calls with the same IsSuccessResponse reply.
     */
    @POST("api/user/set_feedback_provider")
    Call<IsSuccessResponse> setFeedbackProvider(@Body RequestBody body);

    @POST("api/user/set_feedback_store")
    Call<IsSuccessResponse> setFeedbackStore(@Body RequestBody body);

    @POST("api/user/get_store_review")
    Call<ReviewResponse> getStoreReview(@Body RequestBody body);

    @POST("api/user/set_user_review_like_and_dislike")
    Call<IsSuccessResponse> setUserReviewLikeAndDislike(@Body RequestBody body);

    /**
     * Google geocoding: "address" for a forward lookup or "latlng" for a reverse one, plus "key".
     */
    @GET("api/geocode/json")
    Call<ResponseBody> getGoogleGeocode(@QueryMap Map<String, String> params);

    /**
     * Google distance matrix: "origins", "destinations" and "key".
     */
    @GET("api/distancematrix/json")
    Call<ResponseBody> getGoogleDistanceMatrix(@QueryMap Map<String, String> params);

    /**
     * Replies with StoreListResponse; the body carries what the server needs to pick the stores.
     */
    @POST("api/user/get_store_list")
    Call<StoreListResponse> getStoreList(@Body RequestBody body);

    /**
     * The user's current orders and order history: "user_id" and "server_token".
     */
    @POST("api/user/get_orders")
    Call<OrdersResponse> getOrders(@Body RequestBody body);

    /**
     * The products of one store, as StoreProductResponse.
     */
    @POST("api/user/get_store_products")
    Call<StoreProductResponse> getStoreProducts(@Body RequestBody body);

    /**
     * Sends the cart: its store, items ("order_details") and destination; the reply has its ids and invoice.
     */
    @POST("api/user/set_cart")
    Call<CartResponse> setCart(@Body RequestBody body);

    /**
     * Answers with a full InvoiceResponse, the same type as get_invoice, rather than a bare
     * success flag.
     */
    @POST("api/user/apply_promo_code")
    Call<InvoiceResponse> applyPromoCode(@Body RequestBody body);

    /**
     * The vehicles a courier order can go with.
     */
    @POST("api/user/get_vehicles")
    Call<VehicleListResponse> getVehicles(@Body RequestBody body);
}
