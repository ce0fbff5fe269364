/*
 * Shows the progress of one order, in either of two modes chosen by the intent's isShowHistory
 * extra. A past order is fetched once from the history endpoint. A live order is refetched on
 * every resume and on every refresh callback. Both fetch callbacks feed the same render helpers:
 * showOrderItems, updateOrderStatus, updateConfirmationViews, showStatusTimes and bindStoreInfo.
 * These read the shared fields order, activeOrder, orderHistoryDetail and isDeliveryTypeTwo, so
 * isDeliveryTypeTwo is assigned before they run. All view clicks go through onClick, which opens
 * bottom sheets, dialogs, chat or sharing. A confirmed cancel posts status 101 and leaves the
 * screen on success.
 */
package com.veldedor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.adapter.CourierDetailAdapter;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomImageView;
import com.veldedor.fragment.CartActionListener;
import com.veldedor.fragment.FeedbackBottomSheet;
import com.veldedor.fragment.OrderInvoiceFragment;
import com.veldedor.fragment.ProviderTrackFragment;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.CartUserDetail;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.datamodels.Status;
import com.veldedor.models.responsemodels.ActiveOrderResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.OrderHistoryDetailResponse;
import com.veldedor.models.responsemodels.PushDataResponse;
import com.veldedor.models.singleton.OrderEdit;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppColors;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.ImageLoader;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.samalife.user.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailActivity extends BaseActivity implements BaseActivity.RefreshListener {

    /**
     * In live mode this comes from the intent's "order" parcelable or is built from push data;
     * onResume and onRefresh check isShowHistory before touching it.
     */
    public Order order;
    public Order secondOrder;
    /**
     * Assigned only by a successful fetchOrderHistory response; the history branches of
     * updateOrderStatus and onClick read it.
     */
    public OrderHistoryDetailResponse orderHistoryDetail;
    /**
     * Null until the first successful fetchActiveOrder response; replaced by each later response,
     * so handlers see the latest status.
     */
    public ActiveOrderResponse activeOrder;
    /**
     * Read once from the intent in loadOrderFromIntent, defaulting to false, and it selects every
     * history-versus-live branch below.
     */
    public boolean isShowHistory;
    /**
     * Set from the response's delivery type before rendering; it switches the status tables in
     * updateOrderStatus and showStatusTimes and the image list in showOrderItems.
     */
    public boolean isDeliveryTypeTwo;

    /**
     * Kept on the activity between the radio selection and the confirm tap; only the dialog's left
     * button resets it to "", so a reason picked in an earlier showing otherwise carries over.
     */
    private String cancelReason;
    /**
     * The three dialog fields let their show methods return early while the same dialog is still
     * showing, so repeated taps don't stack copies.
     */
    private Dialog cancelOrderDialog;
    private BottomSheetDialog chatDialog;
    private CustomAlertDialog confirmationCodeDialog;


    private ImageView storeImageView;

    /**
     * Step badges that updateOrderStatus tints as active or inactive; receivedStatusView also gets
     * its step number from updateConfirmationViews.
     */
    private TextView acceptedStatusView;
    private TextView readyStatusView;
    private TextView onTheWayStatusView;
    private TextView receivedStatusView;

    private TextView orderDateView;
    private TextView storeNameView;
    private TextView storeAddressView;

    /**
     * The time views are filled by showStatusTimes through setDateText, which also makes each one
     * visible.
     */
    private TextView acceptedTimeView;
    private TextView cancelOrderButton;

    private TextView readyTimeView;

    private TextView orderDetailButton;

    private TextView deliveryManTimeView;
    private TextView deliveryManDetailButton;

    private TextView receivedTimeView;
    private TextView viewInvoiceButton;

    /**
     * Filled at the end of updateOrderStatus with either the total time or the estimate, depending
     * on status and mode.
     */
    private TextView etaView;

    /**
     * Made visible by showStatusTimes only when a matching status entry carries an image URL; the
     * URL is kept in pickupImageUrl or deliveryImageUrl for onClick.
     */
    private TextView pickupDetailButton;
    private TextView deliveryDetailButton;

    /**
     * Shown or hidden by updateConfirmationViews; in history mode both code buttons are always
     * hidden.
     */
    private TextView getCodeButton;
    /**
     * Hidden for user pick-up orders, which also renumbers the last badge from 4 to 3.
     */
    private Group onTheWayGroup;

    private TextView courierPickupCodeButton;

    private TextView rateDeliverymanButton;
    private TextView rateStoreButton;

    /**
     * Set only by showStatusTimes, and read when the pickup or delivery detail button is tapped.
     */
    private String pickupImageUrl;
    private String deliveryImageUrl;


    /**
     * Must run after setContentView and before setClickListeners and loadOrderFromIntent, since
     * both of those dereference these fields.
     */
    protected void bindViews() {
        storeImageView = findViewById(R.id.ivStoreImage);

        acceptedStatusView = findViewById(R.id.ivOrderAccepted);
        readyStatusView = findViewById(R.id.ivOrderReady);
        onTheWayStatusView = findViewById(R.id.ivDeliverymanOneTheWay);
        receivedStatusView = findViewById(R.id.ivOrderReceived);

        orderDateView = findViewById(R.id.tvOrderDate);

        storeNameView = findViewById(R.id.tvStoreName);
        storeAddressView = findViewById(R.id.tvStoreAddress);

        acceptedTimeView = findViewById(R.id.tvOrderAcceptedTime);
        cancelOrderButton = findViewById(R.id.btnCancelOrder);

        readyTimeView = findViewById(R.id.tvOrderReadyTime);

        orderDetailButton = findViewById(R.id.btnOderDetail);

        deliveryManTimeView = findViewById(R.id.tvDeliveryManOneTime);
        deliveryManDetailButton = findViewById(R.id.btnDeliveryManDetail);

        receivedTimeView = findViewById(R.id.tvOrderReceivedTime);
        viewInvoiceButton = findViewById(R.id.btnViewInvoice);

        etaView = findViewById(R.id.tvEta);

        pickupDetailButton = findViewById(R.id.btnPickupDetail);
        deliveryDetailButton = findViewById(R.id.btnDeliveryDetail);

        getCodeButton = findViewById(R.id.btnGetCode);
        onTheWayGroup = findViewById(R.id.groupOrderOnTheWay);

        courierPickupCodeButton = findViewById(R.id.btnCourierPickupCode);

        rateDeliverymanButton = findViewById(R.id.btnRateUsDeliveryman);
        rateStoreButton = findViewById(R.id.btnRateUsStore);
    }

    /**
     * The activity is the single listener for all these buttons; later, setCancelButtonVisible
     * swaps the cancel listener and status 25 in live mode removes the delivery-man listener.
     */
    protected void setClickListeners() {
        orderDetailButton.setOnClickListener(this);
        deliveryManDetailButton.setOnClickListener(this);
        cancelOrderButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        pickupDetailButton.setOnClickListener(this);
        deliveryDetailButton.setOnClickListener(this);
        courierPickupCodeButton.setOnClickListener(this);

        viewInvoiceButton.setOnClickListener(this);

        rateStoreButton.setOnClickListener(this);
        rateDeliverymanButton.setOnClickListener(this);
    }

    @Override
    protected void navigateBack() {
        // The toolbar's back action behaves the same as the system back button.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order is fixed: the layout must exist for bindViews, the views for the listeners,
        // and the listeners before loadOrderFromIntent starts a fetch that renders into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setupToolbar();
        bindViews();
        setClickListeners();
        loadOrderFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only live orders take refresh callbacks; passing null in history mode keeps a past order
        // from being refetched.
        setRefreshListener(isShowHistory ? null : this);
        // isShowHistory is checked first, so the order id is read only in live mode; an empty id
        // skips the fetch.
        if (!isShowHistory && !TextUtils.isEmpty(order.getId())) {
            fetchActiveOrder(order.getId());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here means refresh callbacks stop while the screen isn't visible; onResume
        // registers again.
        setRefreshListener(null);
    }

    @Override
    public void onClick(View v) {
        BottomSheetDialogFragment bottomSheetDialogFragment;
        if (v.getId() == R.id.btnOderDetail) {
            bottomSheetDialogFragment = new CartActionListener();
        } else if (v.getId() == R.id.btnDeliveryManDetail) {
            int orderStatus;
            // In history mode only the order status counts; in live mode the higher of delivery
            // and order status is used, e.g. delivery 19 and order 7 give 19, which opens
            // tracking.
            if (isShowHistory && orderHistoryDetail != null) {
                orderStatus = orderHistoryDetail.getOrderDetail().getOrderStatus();
            } else if (activeOrder == null) {
                // The order or its status hasn't arrived: there is nothing to track yet.
                return;
            } else {
                orderStatus = Math.max(activeOrder.getDeliveryStatus(), activeOrder.getOrderStatus());
            }
            // Only these four statuses open the tracking sheet; any other status shows a toast and
            // opens nothing.
            if (orderStatus == 17
                    || orderStatus == 19
                    || orderStatus == 21
                    || orderStatus == 25) {
                bottomSheetDialogFragment = new ProviderTrackFragment();
            } else {
                CommonUtils.showToast(getResources().getString(R.string.msg_order_not_pickup_at), this);
                return;
            }
        } else if (v.getId() == R.id.btnCancelOrder) {
            // A positive cancellation charge makes the dialog show the amount and the warning
            // message; zero or less hides both.
            boolean isCharge = activeOrder.getOrderCancellationCharge() > 0;
            showCancelOrderDialog(isCharge);
            return;
        } else if (v.getId() == R.id.btnGetCode) {
            // This button shares the code needed to complete delivery; the courier-pickup button
            // below shares a separate pickup code from the same response.
            showConfirmationCodeDialog(activeOrder.getConfirmationCode());
            return;
        } else if (v.getId() == R.id.btnDeliveryDetail) {
            showImageFullScreen(deliveryImageUrl, getResources().getString(R.string.text_delivery_image));
            return;
        } else if (v.getId() == R.id.btnPickupDetail) {
            showImageFullScreen(pickupImageUrl, getResources().getString(R.string.text_pickup_image));
            return;
        } else if (v.getId() == R.id.btnCourierPickupCode) {
            showConfirmationCodeDialog(activeOrder.getConfirmationCodeForPickUpDelivery());
            return;
        } else if (v.getId() == R.id.btnViewInvoice) {
            bottomSheetDialogFragment = new OrderInvoiceFragment();
        } else if (v.getId() == R.id.btnRateUsDeliveryman) {
            // Both rating buttons open the same feedback sheet; only the isStoreRating argument
            // tells it which party is rated.
            bottomSheetDialogFragment = new FeedbackBottomSheet();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isStoreRating", false);
            bottomSheetDialogFragment.setArguments(bundle);
        } else if (v.getId() == R.id.btnRateUsStore) {
            bottomSheetDialogFragment = new FeedbackBottomSheet();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isStoreRating", true);
            bottomSheetDialogFragment.setArguments(bundle);
        } else {
            // The chat icon is set only in live mode by loadOrderFromIntent; it opens once the
            // order's status has arrived. Other unmatched ids do nothing.
            if (v.getId() == R.id.ivToolbarRightIcon3 && activeOrder != null) {
                showChatDialog();
            }
            return;
        }

        bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());


    }

    @Override
    public void onRefresh() {
        if (!isShowHistory && !TextUtils.isEmpty(order.getId())) {
            fetchActiveOrder(order.getId());
        }
    }

    public void fetchActiveOrder(String orderId) {

        // The progress shown here is dismissed inside the isSuccessful branch of onResponse or in
        // onFailure.
        CommonUtils.showProgress(this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            AppLogger.handleException("ORDER_TRACK_ACTIVITY", e);
        }

        ApiClient.getRetrofit().create(ApiInterface.class).getActiveOrderStatus(ApiClient.jsonToRequestBody(jsonObject))
                .enqueue(new Callback<ActiveOrderResponse>() {
                    @Override
                    public void onResponse(Call<ActiveOrderResponse> call, Response<ActiveOrderResponse> response) {
                        if (dateParser.isSuccessful(response)) {
                            CommonUtils.dismissProgress();
                            if (response.body().isSuccess()) {
                                activeOrder = response.body();
                                // The title switches from the store name set in
                                // loadOrderFromIntent to the order number once the response
                                // arrives.
                                setToolbarTitle(getResources().getString(R.string.text_order_number) + " #" + activeOrder.getUniqueId());
                                // Delivery and order status are combined by taking the larger,
                                // e.g. delivery 0 and order 3 give 3, so the furthest step reached
                                // drives the UI.
                                int orderStatus = Math.max(activeOrder.getDeliveryStatus(), activeOrder.getOrderStatus());
                                // Must be set before the calls below, because showOrderItems,
                                // updateOrderStatus and showStatusTimes branch on it.
                                isDeliveryTypeTwo = activeOrder.getDeliveryType() == 2;
                                showOrderItems(activeOrder.getItems(), activeOrder.getCurrency(), activeOrder.getImageUrl());
                                updateOrderStatus(orderStatus);
                                // The pickup-code button needs both the response flag and delivery
                                // type 2; the completion-code button needs only its flag.
                                updateConfirmationViews(activeOrder.isUserPickUpOrder(), activeOrder.isConfirmationCodeRequiredAtCompleteDelivery(),
                                        activeOrder.isConfirmationCodeRequiredAtPickupDelivery() && activeOrder.getDeliveryType() == 2);
                                showStatusTimes(activeOrder.getDeliveryStatus(), activeOrder.getDeliveryStatusDetails(),
                                        activeOrder.getOrderStatusDetails());

                                // Only the first pickup address feeds the store header.
                                if (activeOrder.getPickupAddresses() != null) {
                                    bindStoreInfo(activeOrder.getPickupAddresses().get(0), null);
                                }

                            } else {
                                CommonUtils.showErrorCodeToast(response.body().getErrorCode(), OrderDetailActivity.this);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ActiveOrderResponse> call, Throwable t) {
                        AppLogger.handleException("ORDER_TRACK_ACTIVITY", t);
                        CommonUtils.dismissProgress();
                    }
                });
    }

    private void showConfirmationCodeDialog(String confirmationCode) {
        // A dialog that is still showing is reused; a dismissed one is replaced by a fresh dialog
        // carrying the current code.
        if (confirmationCodeDialog != null && confirmationCodeDialog.isShowing()) {
            return;
        }
        confirmationCodeDialog = new CustomAlertDialog(this,
                getResources().getString(R.string.text_confirmation_code),
                confirmationCode,
                getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_share)) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                // Dismissal comes before sharing, so the dialog is closed when the chooser
                // returns.
                dismiss();
                shareConfirmationCode(confirmationCode);
            }
        };
        confirmationCodeDialog.show();
    }

    /**
     * The dialog cannot be cancelled by touch or back: only its two buttons close it, and confirm
     * closes it only once a reason is set.
     */
    private void showCancelOrderDialog(boolean isCharge) {
        if (cancelOrderDialog != null && cancelOrderDialog.isShowing()) {
            return;
        }
        cancelOrderDialog = new BottomSheetDialog(this);
        cancelOrderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelOrderDialog.setContentView(R.layout.dialog_cancel_order);

        CustomFontTextView tvCharge = cancelOrderDialog.findViewById(R.id.tvCharge);
        CustomFontTextView tvCancelMessage = cancelOrderDialog.findViewById(R.id.tvCancelMessage);
        RadioButton rbReasonOne = cancelOrderDialog.findViewById(R.id.rbReasonOne);
        RadioButton rbReasonTwo = cancelOrderDialog.findViewById(R.id.rbReasonTwo);
        RadioButton rbOthers = cancelOrderDialog.findViewById(R.id.rbReasonOthers);
        RadioButton rbReasonThree = cancelOrderDialog.findViewById(R.id.rbReasonThree);

        RadioGroup radioGroup = cancelOrderDialog.findViewById(R.id.radioGroup);
        TextInputLayout tilOthers = cancelOrderDialog.findViewById(R.id.tilOtherReason);
        CustomFontEditTextView etOtherReason = cancelOrderDialog.findViewById(R.id.etOthersReason);

        // Each fixed reason writes its label into cancelReason at once; choosing Others only
        // reveals the text field, whose text is read when confirm is tapped.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbReasonOne:
                    tilOthers.setVisibility(View.GONE);
                    cancelReason = rbReasonOne.getText().toString();
                    break;
                case R.id.rbReasonTwo:
                    tilOthers.setVisibility(View.GONE);
                    cancelReason = rbReasonTwo.getText().toString();
                    break;
                case R.id.rbReasonThree:
                    tilOthers.setVisibility(View.GONE);
                    cancelReason = rbReasonThree.getText().toString();
                    break;
                case R.id.rbReasonOthers:
                    tilOthers.setVisibility(View.VISIBLE);
                    break;
            }
        });

        cancelOrderDialog.findViewById(R.id.btnDialogAlertRight).setOnClickListener(v -> {

            // With Others checked, the typed text replaces any earlier radio reason; an empty
            // field then gives an empty reason, which triggers the toast below.
            if (rbOthers.isChecked()) {
                cancelReason = etOtherReason.getText().toString();
            }
            // An empty reason keeps the dialog open with a toast; otherwise the cancel request is
            // sent and the dialog closed.
            if (TextUtils.isEmpty(cancelReason)) {
                CommonUtils.showToast(getResources().getString(R.string.msg_plz_give_valid_reason), this);
            } else {
                cancelOrder(cancelReason);
                cancelOrderDialog.dismiss();
            }


        });

        cancelOrderDialog.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(v -> {
            cancelOrderDialog.dismiss();
            cancelReason = "";
        });
        // The width is set on the window attributes before show, so the sheet spans the screen.
        cancelOrderDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        cancelOrderDialog.setCancelable(false);
        cancelOrderDialog.show();


        if (isCharge) {
            // The currency string and the charge number are concatenated with no separator, e.g.
            // currency "$" and charge 2.5 give "$2.5".
            tvCharge.setText(activeOrder.getCurrency() + activeOrder.getOrderCancellationCharge());
            tvCharge.setVisibility(View.VISIBLE);
            tvCancelMessage.setVisibility(View.VISIBLE);
        } else {
            tvCancelMessage.setVisibility(View.GONE);
            tvCharge.setVisibility(View.GONE);
        }
    }

    /**
     * The store option appears only for delivery type 1; the admin option is always offered; the
     * delivery-man option needs a non-pick-up order at status 17, 19, 21 or 25 (the larger of
     * delivery and order status).
     */
    private void showChatDialog() {
        if (chatDialog != null && chatDialog.isShowing()) {
            return;
        }
        chatDialog = new BottomSheetDialog(this);
        chatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chatDialog.setContentView(R.layout.dialog_chat_with);

        TextView chatWithStoreBtn = chatDialog.findViewById(R.id.tvChatWithStore);
        if (activeOrder.getDeliveryType() == 1) {

            chatWithStoreBtn.setVisibility(View.VISIBLE);
            chatWithStoreBtn.setOnClickListener(this::chatWithStore);
        } else {
            chatWithStoreBtn.setVisibility(View.GONE);
        }

        TextView chatWithAdminBtn = chatDialog.findViewById(R.id.tvChatWithAdmin);
        chatWithAdminBtn.setOnClickListener(this::chatWithAdmin);

        TextView chatWithDeliveryMan = chatDialog.findViewById(R.id.tvChatWithDeliveryMan);
        if (!activeOrder.isUserPickUpOrder()) {
            int orderStatus = Math.max(activeOrder.getDeliveryStatus(), activeOrder.getOrderStatus());
            if (orderStatus == 17
                    || orderStatus == 19
                    || orderStatus == 21
                    || orderStatus == 25) {
                chatWithDeliveryMan.setVisibility(View.VISIBLE);
                chatWithDeliveryMan.setOnClickListener(this::chatWithDeliveryMan);
            } else {
                chatWithDeliveryMan.setVisibility(View.GONE);
            }
        } else {
            chatWithDeliveryMan.setVisibility(View.GONE);
        }

        chatDialog.findViewById(R.id.btnNegative).setOnClickListener(this::dismissChatDialog);

        chatDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        chatDialog.show();
    }

    /**
     * Each chat option dismisses the sheet before opening the chat screen.
     */
    private void dismissChatDialog(View view) {
        chatDialog.dismiss();
    }

    private void chatWithStore(View view) {
        chatDialog.dismiss();
        // The store's name and id come from order, which live mode sets in loadOrderFromIntent.
        openChat(24, order.getStoreName(), order.getStoreId());
    }

    private void chatWithAdmin(View view) {
        chatDialog.dismiss();
        openChat(12, getResources().getString(R.string.text_admin), "000000000000000000000000");
    }

    private void chatWithDeliveryMan(View view) {
        chatDialog.dismiss();
        openChat(23, activeOrder.getProvider().getName(), activeOrder.getProviderId());
    }

    /**
     * The chat screen receives the order id, the type code as a string, e.g. 23 becomes "23", a
     * title, and the receiver id.
     */
    private void openChat(int chatType, String title, String receiverId) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("order_id", order.getId());
        intent.putExtra("chat_type", String.valueOf(chatType));
        intent.putExtra("title", title);
        intent.putExtra("receiver_id", receiverId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void loadOrderFromIntent() {
        // Without extras nothing is loaded and both modes' setup is skipped.
        if (getIntent().getExtras() != null) {
            isShowHistory = getIntent().getBooleanExtra("isShowHistory", false);
            if (isShowHistory) {
                String orderId = getIntent().getExtras().getString("order_id");
                // The fetch is asynchronous, so the labels and visibility below are applied before
                // its response renders; updateOrderStatus later decides the cancel and invoice
                // buttons again.
                fetchOrderHistory(orderId);
                deliveryDetailButton.setText(R.string.text_view_order_detail);
                deliveryManDetailButton.setText(R.string.text_view_delivery_man);
                viewInvoiceButton.setText(R.string.text_view_invoice);
                viewInvoiceButton.setVisibility(View.VISIBLE);
                cancelOrderButton.setVisibility(View.GONE);

            } else {
                // The chat icon is installed only in live mode; updateOrderStatus removes it at
                // status 25.
                setToolbarRightIcon(R.drawable.ic_chat, this);
                orderDateView.setVisibility(View.GONE);
                // A parcelable order is preferred; otherwise an Order is built from the
                // "push_data1" JSON string, with only the id and store name filled in.
                if (getIntent().getExtras().getParcelable("order") != null) {
                    order = getIntent().getExtras().getParcelable("order");

                } else {
                    PushDataResponse pushDetail = new Gson().fromJson(getIntent().getExtras().getString("push_data1"), PushDataResponse.class);
                    order = new Order();
                    order.setId(pushDetail.getOrderId());
                    order.setStoreName(pushDetail.getStoreName());
                }
                setToolbarTitle(order.getStoreName());
            }
        }
    }

    private void fetchOrderHistory(String orderId) {
        CommonUtils.showProgress(this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", orderId);
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("server_token", sessionManager.getServerToken());
        } catch (JSONException e) {
            AppLogger.handleException(OrdersActivity.class.getName(), e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).getOrderHistoryDetail(ApiClient.jsonToRequestBody(jsonObject))
                .enqueue(new Callback<OrderHistoryDetailResponse>() {
                    @Override
                    public void onResponse(Call<OrderHistoryDetailResponse> call, Response<OrderHistoryDetailResponse> response) {
                        // Every render step below relies on orderHistoryDetail being assigned
                        // first, as updateOrderStatus reads it for ratings and time.
                        if (dateParser.isSuccessful(response)) {

                            if (response.body().isSuccess()) {
                                orderHistoryDetail = response.body();
                                try {
                                    // The creation date is parsed, its day-of-month number is
                                    // passed to getOrdinalSuffix, and it is joined with the time
                                    // and date patterns as "day time, date"; the date view becomes
                                    // visible only after a successful parse.
                                    Date date = dateParser.inputDateFormat.parse(orderHistoryDetail.getOrderDetail().getCreatedAt());
                                    orderDateView.setVisibility(View.VISIBLE);
                                    String dateString = CommonUtils.getOrdinalSuffix(Integer.parseInt(dateParser.dayFormat.format(date))) + " "
                                            + dateParser.timeFormat.format(date);
                                    orderDateView.setText(String.format("%s, %s", dateString, dateParser.dateFormat.format(date)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                setToolbarTitle(getResources().getString(R.string.text_order_number)
                                        + " #" + orderHistoryDetail.getOrderDetail().getUniqueId());
                                // Set before showOrderItems and updateOrderStatus because both
                                // branch on it.
                                isDeliveryTypeTwo = orderHistoryDetail.getOrderDetail().getDeliveryType() == 2;
                                showOrderItems(orderHistoryDetail.getCartDetail().getItems(), orderHistoryDetail.getCurrency(),
                                        orderHistoryDetail.getCartDetail().getImageUrl());
                                updateOrderStatus(orderHistoryDetail.getOrderDetail().getOrderStatus());
                                bindStoreInfo(null, orderHistoryDetail);
                                // History passes the order detail's status times as the first list
                                // and the response's status times as the second; showStatusTimes
                                // merges them.
                                showStatusTimes(orderHistoryDetail.getOrderDetail().getOrderStatus(), orderHistoryDetail.getOrderDetail().getStatusTime(),
                                        orderHistoryDetail.getStatusTime());
                                // Both confirmation-code buttons are always hidden for past
                                // orders; only the pick-up flag takes effect.
                                updateConfirmationViews(orderHistoryDetail.getOrderPaymentDetail().isUserPickUpOrder(), false, false);

                            } else {

                                CommonUtils.showErrorCodeToast(response.body().getErrorCode(), OrderDetailActivity.this);
                            }

                            // Dismissed after both success and error codes, but only for a
                            // response that passes isSuccessful.
                            CommonUtils.dismissProgress();
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderHistoryDetailResponse> call, Throwable t) {
                        AppLogger.handleException(OrderDetailActivity.class.getName(), t);
                        CommonUtils.dismissProgress();
                    }
                });
    }

    private void updateOrderStatus(int orderStatus) {
        // Cancel and invoice start hidden on every call; the status cases below turn them back on
        // where they apply.
        setCancelButtonVisible(false);
        viewInvoiceButton.setVisibility(View.GONE);
        boolean showEta = false;
        // Delivery type 2 uses its own status table. Example: status 19 lights the first three
        // badges and leaves the last inactive. A status in neither table leaves the badges as they
        // were.
        if (isDeliveryTypeTwo) {
            switch (orderStatus) {
                case 9:
                case 109:
                case 111:
                case 112:
                    // Cancelling is offered only in these four pre-acceptance statuses for this
                    // delivery type.
                    setCancelButtonVisible(true);
                    applyInactiveStatusStyle(acceptedStatusView);
                    applyInactiveStatusStyle(readyStatusView);
                    applyInactiveStatusStyle(onTheWayStatusView);
                    applyInactiveStatusStyle(receivedStatusView);
                    break;
                case 11:
                case 13:
                case 15:
                    applyActiveStatusStyle(acceptedStatusView);
                    applyInactiveStatusStyle(readyStatusView);
                    applyInactiveStatusStyle(onTheWayStatusView);
                    applyInactiveStatusStyle(receivedStatusView);
                    break;
                case 17:
                    applyActiveStatusStyle(acceptedStatusView);
                    applyActiveStatusStyle(readyStatusView);
                    applyInactiveStatusStyle(onTheWayStatusView);
                    applyInactiveStatusStyle(receivedStatusView);
                    break;
                case 19:
                    applyActiveStatusStyle(acceptedStatusView);
                    applyActiveStatusStyle(readyStatusView);
                    applyActiveStatusStyle(onTheWayStatusView);
                    applyInactiveStatusStyle(receivedStatusView);
                    break;
                case 21:
                    applyActiveStatusStyle(acceptedStatusView);
                    applyActiveStatusStyle(readyStatusView);
                    applyActiveStatusStyle(onTheWayStatusView);
                    applyActiveStatusStyle(receivedStatusView);
                    break;
                case 25:
                    applyActiveStatusStyle(acceptedStatusView);
                    applyActiveStatusStyle(readyStatusView);
                    applyActiveStatusStyle(onTheWayStatusView);
                    applyActiveStatusStyle(receivedStatusView);

                    viewInvoiceButton.setVisibility(View.VISIBLE);
                    // This delivery type never shows the store rating button; the history branch
                    // shows either the saved delivery-man rating or the button to rate.
                    rateStoreButton.setVisibility(View.GONE);
                    if (isShowHistory) {
                        if (orderHistoryDetail.getOrderDetail().isUserRatedToProvider()) {
                            showDeliverymanRating(orderHistoryDetail.getOrderDetail().getUserRatingToProvider());
                        } else {
                            rateDeliverymanButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // In live mode the delivery-man detail tap is disconnected once the order
                        // reaches status 25.
                        deliveryManDetailButton.setOnClickListener(null);
                        rateDeliverymanButton.setVisibility(View.VISIBLE);
                    }
                    // The arguments -1 and null clear the toolbar chat icon, so a finished order
                    // offers no chat.
                    setToolbarRightIcon(-1, null);
                    break;
            }
        } else {
            switch (orderStatus) {
                case 1:
                    setCancelButtonVisible(true);
                    applyInactiveStatusStyle(acceptedStatusView);
                    applyInactiveStatusStyle(readyStatusView);
                    applyInactiveStatusStyle(onTheWayStatusView);
                    applyInactiveStatusStyle(receivedStatusView);
                    break;
                case 3:
                case 5:
                case 9:
                    // Of these three statuses, only 3 keeps the cancel button; 5 and 9 hide it.
                    setCancelButtonVisible(orderStatus == 3);
                    applyActiveStatusStyle(acceptedStatusView);
                    applyInactiveStatusStyle(readyStatusView);
                    applyInactiveStatusStyle(onTheWayStatusView);
                    applyInactiveStatusStyle(receivedStatusView);
                    break;
                case 7:
                case 11:
                case 13:
                case 15:
                case 17:
                case 109:
                case 111:
                case 112:
                    applyActiveStatusStyle(acceptedStatusView);
                    applyActiveStatusStyle(readyStatusView);
                    applyInactiveStatusStyle(onTheWayStatusView);
                    applyInactiveStatusStyle(receivedStatusView);
                    break;
                case 19:
                    applyActiveStatusStyle(acceptedStatusView);
                    applyActiveStatusStyle(readyStatusView);
                    applyActiveStatusStyle(onTheWayStatusView);
                    applyInactiveStatusStyle(receivedStatusView);
                    break;
                case 21:
                    applyActiveStatusStyle(acceptedStatusView);
                    applyActiveStatusStyle(readyStatusView);
                    applyActiveStatusStyle(onTheWayStatusView);
                    applyActiveStatusStyle(receivedStatusView);
                    break;

                case 25:
                    applyActiveStatusStyle(acceptedStatusView);
                    applyActiveStatusStyle(readyStatusView);
                    applyActiveStatusStyle(onTheWayStatusView);
                    applyActiveStatusStyle(receivedStatusView);

                    viewInvoiceButton.setVisibility(View.VISIBLE);
                    if (isShowHistory) {
                        // Pick-up orders never get a delivery-man rating; otherwise the button
                        // shows, and a saved rating replaces its text through
                        // showDeliverymanRating.
                        if (orderHistoryDetail.getOrderPaymentDetail().isUserPickUpOrder()) {
                            rateDeliverymanButton.setVisibility(View.GONE);
                        } else {
                            rateDeliverymanButton.setVisibility(View.VISIBLE);
                            if (orderHistoryDetail.getOrderDetail().isUserRatedToProvider()) {
                                showDeliverymanRating(orderHistoryDetail.getOrderDetail().getUserRatingToProvider());
                            }
                        }

                        // A saved store rating is shown and the case ends early, skipping the
                        // plain store-rate button below; the chat icon is cleared on both paths.
                        if (orderHistoryDetail.getOrderDetail().isUserRatedToStore()) {

                            showStoreRating(orderHistoryDetail.getOrderDetail().getUserRatingToStore());
                            setToolbarRightIcon(-1, null);
                            break;
                        }

                    } else {
                        deliveryManDetailButton.setOnClickListener(null);
                        // In live mode the delivery-man rating needs a provider on the response
                        // and a non-pick-up order.
                        if (activeOrder.getProvider() != null && !activeOrder.isUserPickUpOrder()) {
                            rateDeliverymanButton.setVisibility(View.VISIBLE);
                        } else {
                            rateDeliverymanButton.setVisibility(View.GONE);
                        }
                    }
                    rateStoreButton.setVisibility(View.VISIBLE);
                    setToolbarRightIcon(-1, null);
                    break;

                case 103:
                case 104:
                    // In live mode these statuses close the screen; a past order with them stays
                    // open.
                    if (!isShowHistory) {
                        onBackPressed();
                    }
                    break;
            }
        }

        // The estimate applies from status 17 on, so these statuses switch the ETA text from total
        // time to delivery-only time.
        if (orderStatus == 17
                || orderStatus == 19
                || orderStatus == 21
                || orderStatus == 25) {
            showEta = true;
        }
        if (isShowHistory) {
            // History shows the stored total time only for those statuses, and a zero label
            // otherwise.
            etaView.setText(showEta ? CommonUtils.formatHoursMinutes(orderHistoryDetail.getOrderPaymentDetail().getTotalTime())
                    : CommonUtils.formatHoursMinutesLabel(0));
        } else {
            // Before status 17 the preparation time is added to the delivery estimate, e.g. total
            // 20 plus estimate 15 shows 35 minutes; from 17 on only the 15 remains.
            double totalTime = showEta ? activeOrder.getEstimatedTimeForDeliveryInMin() :
                    activeOrder.getTotalTime() + activeOrder.getEstimatedTimeForDeliveryInMin();

            etaView.setText(CommonUtils.formatHoursMinutesLabel(totalTime));
        }
    }

    /**
     * Inactive and active styles use the same shape with the light and dark tag colours swapped,
     * and each picks its colours by the current dark-mode setting.
     */
    private void applyInactiveStatusStyle(TextView textView) {
        textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_custom_status, getTheme()));
        textView.getBackground().setTint(ResourcesCompat.getColor(getResources(),
                AppColors.isDarkModeEnabled(this) ? R.color.color_app_tag_dark : R.color.color_app_tag_light, null));
        textView.setTextColor(AppColors.getTextColor(this));
    }

    /**
     * Active badges take the tag colour opposite to the inactive one, plus a matching text colour,
     * so they stand out in either mode.
     */
    private void applyActiveStatusStyle(TextView textView) {
        textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_custom_status, getTheme()));
        textView.getBackground().setTint(ResourcesCompat.getColor(getResources(),
                AppColors.isDarkModeEnabled(this) ? R.color.color_app_tag_light : R.color.color_app_tag_dark, null));
        textView.setTextColor(ResourcesCompat.getColor(getResources(),
                AppColors.isDarkModeEnabled(this) ? R.color.color_app_text_light : R.color.color_app_text_dark, null));
    }

    /**
     * The order's items and currency go to OrderEdit, which the order-items sheet lists; a courier order (delivery
     * type 2) shows its photos.
     */
    private void showOrderItems(List<CartProducts> items, String currency, ArrayList<String> imageUrls) {
        // The shared list is cleared before refilling, so repeated refreshes don't pile up
        // duplicate items.
        OrderEdit.getInstance().setOrderCurrency(currency);
        OrderEdit.getInstance().getCartProducts().clear();
        OrderEdit.getInstance().getCartProducts().addAll(items);
        RecyclerView courierImages = findViewById(R.id.rcvCourierImages);
        courierImages.setVisibility(isDeliveryTypeTwo ? View.VISIBLE : View.GONE);
        // A new adapter is created on every call with the latest image URLs, even when the list is
        // hidden.
        courierImages.setAdapter(new CourierDetailAdapter(imageUrls));
    }

    private void updateConfirmationViews(boolean isUserPickUpOrder, boolean isConfirmationCodeReceivedVisible, boolean isConfirmationCodeBeforeCourierVisible) {

        // The first two flags toggle their code buttons directly; the pick-up flag hides the
        // on-the-way step.
        if (isConfirmationCodeReceivedVisible) {
            getCodeButton.setVisibility(View.VISIBLE);
        } else {
            getCodeButton.setVisibility(View.GONE);
        }

        if (isConfirmationCodeBeforeCourierVisible) {
            courierPickupCodeButton.setVisibility(View.VISIBLE);
        } else {
            courierPickupCodeButton.setVisibility(View.GONE);
        }
        if (isUserPickUpOrder) {
            onTheWayGroup.setVisibility(View.GONE);
            // With the on-the-way step hidden, the last badge is numbered 3 so the visible steps
            // stay consecutive.
            receivedStatusView.setText("3");
        } else {
            onTheWayGroup.setVisibility(View.VISIBLE);
            receivedStatusView.setText("4");
        }
    }


    /**
     * Exactly one source is used: a null address selects the history response, otherwise the live
     * pickup address and its user details fill the header.
     */
    private void bindStoreInfo(Addresses activeOrderPickupAddress, OrderHistoryDetailResponse orderHistoryDetail) {
        if (activeOrderPickupAddress == null) {
            ImageLoader.with(this)
                    .load(System.getProperty("image.base.url", "https://api.shop.example/") + orderHistoryDetail.getStore().getImageUrl())
                    .centerCrop()
                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_store_place_holder, null))
                    .error(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_store_place_holder, null))
                    .into(storeImageView);

            storeNameView.setText(orderHistoryDetail.getStore().getName());
            // History takes the address from the cart's first pickup address, not from the store
            // record.
            storeAddressView.setText(orderHistoryDetail.getCartDetail().getPickupAddresses().get(0).getAddress());

        } else {
            CartUserDetail detail = activeOrderPickupAddress.getUserDetails();
            ImageLoader.with(this)
                    .load(System.getProperty("image.base.url", "https://api.shop.example/") + detail.getImageUrl())
                    .centerCrop()
                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_store_place_holder, null))
                    .error(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_store_place_holder, null))
                    .into(storeImageView);

            storeNameView.setText(detail.getName());
            storeAddressView.setText(activeOrderPickupAddress.getAddress());
        }

    }

    /**
     * Delivery-status entries come first in the merged list, so when two entries target the same
     * view, the later one, often an order-status entry, writes last.
     */
    private void showStatusTimes(int orderStatus, List<Status> deliveryStatusDetail, List<Status> orderStatusDetail) {
        List<Status> list = new ArrayList<>();
        list.addAll(deliveryStatusDetail);
        list.addAll(orderStatusDetail);
        // For delivery type 2 at these pre-acceptance statuses no times are shown: the accepted
        // time is blanked and the loop is skipped.
        if (isDeliveryTypeTwo && (orderStatus == 9
                || orderStatus == 111
                || orderStatus == 112
                || orderStatus == 109)) {
            acceptedTimeView.setText("");
            acceptedTimeView.setText("");
            return;
        }
        TextView textView;
        for (Status data : list) {
            // For delivery type 2, 11 also fills the accepted time and 17 fills the ready time;
            // that 17 match comes first, so such an order never reaches the pickup-image branch.
            if (3 == data.getStatus()
                    || (isDeliveryTypeTwo && 11 == data.getStatus())) {
                textView = acceptedTimeView;
            } else if (7 == data.getStatus()
                    || (isDeliveryTypeTwo && 17 == data.getStatus())) {
                textView = readyTimeView;
            } else if (17 == data.getStatus()) {
                // For other delivery types, 17 sets no time; it only makes the pickup photo
                // available.
                if (!TextUtils.isEmpty(data.getImageUrl())) {
                    pickupDetailButton.setVisibility(View.VISIBLE);
                    pickupImageUrl = data.getImageUrl();
                }
                continue;
            } else if (19 == data.getStatus()) {
                textView = deliveryManTimeView;
            } else if (21 == data.getStatus()) {
                // Status 21 writes the received time and may provide the delivery photo; a later
                // 25 entry overwrites that same time view.
                setDateText(receivedTimeView, data.getDate());
                if (!TextUtils.isEmpty(data.getImageUrl())) {
                    deliveryDetailButton.setVisibility(View.VISIBLE);
                    deliveryImageUrl = data.getImageUrl();
                }
                continue;
            } else if (25 == data.getStatus()) {
                textView = receivedTimeView;
            } else {
                continue;
            }

            setDateText(textView, data.getDate());
        }
    }

    private void setDateText(TextView timeTextView, String dateString) {
        try {
            // A date that fails to parse is only logged; the view keeps its earlier text and
            // visibility.
            Date date = dateParser.inputDateFormat.parse(dateString);
            // The day number gets an ordinal suffix from CommonUtils, and then the time and date
            // patterns are added as "day time, date".
            String dateStr = CommonUtils.getOrdinalSuffix(Integer.parseInt(dateParser.dayFormat.format(date))) + " "
                    + dateParser.timeFormat.format(date);
            timeTextView.setText(String.format("%s, %s", dateStr, dateParser.dateFormat.format(date)));
            timeTextView.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            AppLogger.handleException(OrderDetailActivity.class.getSimpleName(), e);
        }
    }

    private void shareConfirmationCode(String confirmationCode) {
        // The code is sent as plain text behind a localized prefix, and the user picks the target
        // app from a chooser.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                getResources().getString(R.string.msg_delivery_confirm_code_is) + " " +
                        confirmationCode);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.msg_share_confirmation_code)));

    }

    /**
     * The listener is removed together with hiding, so the cancel action cannot fire while the
     * button is hidden.
     */
    private void setCancelButtonVisible(boolean isVisible) {
        if (isVisible) {
            cancelOrderButton.setOnClickListener(this);
            cancelOrderButton.setVisibility(View.VISIBLE);
        } else {
            cancelOrderButton.setOnClickListener(null);
            cancelOrderButton.setVisibility(View.GONE);

        }
    }

    /**
     * Cancelling posts order status 101 with the chosen reason; success leaves the screen through
     * onBackPressed, and an error code shows a toast while the screen stays.
     */
    private void cancelOrder(String reason) {
        CommonUtils.showProgress(this, false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("order_id", order.getId());
            // 101 is sent as the requested status; the server's result decides whether the screen
            // closes.
            jsonObject.put("order_status", 101);
            jsonObject.put("cancel_reason", reason);
        } catch (JSONException e) {
            AppLogger.handleException("ORDER_TRACK_ACTIVITY", e);

        }

        ApiClient.getRetrofit().create(ApiInterface.class).cancelOrder(ApiClient.jsonToRequestBody(jsonObject))
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        if (dateParser.isSuccessful(response)) {

                            CommonUtils.dismissProgress();
                            if (response.body().isSuccess()) {

                                onBackPressed();
                            } else {
                                CommonUtils.showErrorCodeToast(response.body().getErrorCode(), OrderDetailActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        AppLogger.handleException("ORDER_TRACK_ACTIVITY", t);
                        CommonUtils.dismissProgress();
                    }
                });
    }


    public void showImageFullScreen(String imageUrl, String title) {
        // A new dialog is built on each call with no showing-check, unlike the dialogs kept in
        // fields.
        BottomSheetDialog imageDialog = new BottomSheetDialog(this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.item_image_full_screen);
        TextView dialogTitle = imageDialog.findViewById(R.id.tvDialogAlertTitle);
        dialogTitle.setText(title);
        ImageView itemImage = imageDialog.findViewById(R.id.itemImage);
        CustomImageView btnDelete = imageDialog.findViewById(R.id.ivDelete);

        ImageLoader.with(this)
                .load(System.getProperty("image.base.url", "https://api.shop.example/") + imageUrl)
                .centerCrop()
                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_store_place_holder, null))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_store_place_holder, null))
                .into(itemImage);
        btnDelete.setOnClickListener(view -> imageDialog.dismiss());

        // The attributes are changed and written back through setAttributes so the sheet takes the
        // full width.
        WindowManager.LayoutParams layoutParams = imageDialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        imageDialog.getWindow().setAttributes(layoutParams);
        imageDialog.show();
    }

    public void showDeliverymanRating(double rating) {
        // A saved rating turns the button into a read-only label: not clickable, a tinted star,
        // and the number as text, e.g. 4.5 shows "4.5".
        rateDeliverymanButton.setClickable(false);
        final Drawable myIcon = AppCompatResources.getDrawable(this, R.drawable.ic_star2_01);
        myIcon.setTint(AppColors.starColor);
        rateDeliverymanButton.setCompoundDrawablesRelativeWithIntrinsicBounds(myIcon, null, null, null);
        rateDeliverymanButton.setText(String.valueOf(rating));
        rateDeliverymanButton.setVisibility(View.VISIBLE);

    }

    public void showStoreRating(double rating) {
        // Same read-only treatment as the delivery-man rating, applied to the store button.
        rateStoreButton.setClickable(false);
        final Drawable myIcon = AppCompatResources.getDrawable(this, R.drawable.ic_star2_01);
        myIcon.setTint(AppColors.starColor);
        rateStoreButton.setCompoundDrawablesRelativeWithIntrinsicBounds(myIcon, null, null, null);
        rateStoreButton.setText(String.valueOf(rating));
        rateStoreButton.setVisibility(View.VISIBLE);

    }
}
