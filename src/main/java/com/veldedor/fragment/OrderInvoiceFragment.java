/*
 * Shows an order's invoice in a bottom sheet hosted by OrderDetailActivity, with its line items,
 * total and a payment note. In history mode the invoice comes from the activity's cached order
 * detail and the submit button is hidden. Otherwise it is fetched from the server, and the submit
 * button follows the activeOrder flag. Submitting tells the server the user has seen the invoice
 * and closes the sheet. showInvoice stores the payment in a field that buildPaymentMessage then
 * reads, so the message is built only after the invoice has arrived.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.OrderDetailActivity;
import com.veldedor.adapter.InvoiceAdapter;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.Invoice;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.models.responsemodels.InvoiceResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.samalife.user.R;

import java.util.ArrayList;

import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens only for its submit button; the close button uses a lambda set in onCreateView.
 */
public class OrderInvoiceFragment extends BottomSheetDialogFragment implements View.OnClickListener {


    private OrderDetailActivity activity;
    private CustomFontButton submitButton;
    private CustomFontTextViewTitle totalTextView;
    private ArrayList<Invoice> invoiceItems;
    private RecyclerView invoiceRecycler;
    /**
     * Set by showInvoice and read by buildPaymentMessage; it is null until an invoice has been
     * shown.
     */
    private OrderPayment orderPayment;
    private CustomFontTextView paymentMessageText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other host activity makes this cast throw ClassCastException. Every later step reads
        // sessionManager, dateParser, order or activeOrder through this field.
        activity = (OrderDetailActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_invoice, container, false);
        submitButton = view.findViewById(R.id.btnInvoiceSubmit);
        totalTextView = view.findViewById(R.id.tvOderTotal);
        invoiceRecycler = view.findViewById(R.id.rcvInvoice);
        paymentMessageText = view.findViewById(R.id.tvInvoiceMsg);
        // The close button only dismisses the sheet and sends nothing to the server.
        view.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(v -> onCloseClicked(v));
        return view;
    }

    /*on modal close click */
    private void onCloseClicked(View view) {
        // The view argument is ignored, which lets submitInvoice call this with null.
        this.dismiss();
    }

    private void fetchInvoice(String orderId) {
        // The progress indicator is shown before the request, and both callbacks dismiss it.
        CommonUtils.showProgress(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            // The request identifies the session by server token and user id, plus the order whose
            // invoice is wanted.
            jsonObject.put("server_token", activity.sessionManager.getServerToken());
            jsonObject.put("user_id", activity.sessionManager.getUserId());
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            AppLogger.handleException("ORDER_TRACK_ACTIVITY", e);
        }
        retrofit2.Call<InvoiceResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getInvoice(ApiClient.jsonToRequestBody(jsonObject));
        call.enqueue(new Callback<InvoiceResponse>() {
            @Override
            public void onResponse(retrofit2.Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                CommonUtils.dismissProgress();
                // On success, the payment and currency from the body go to showInvoice; otherwise
                // the server's error code is shown as a toast. An HTTP error is only logged.
                if (!activity.dateParser.isSuccessful(response)) {
                    return;
                }
                if (response.body().isSuccess()) {
                    showInvoice(response.body().getOrderPayment(),response.body().getCurrency());
                } else {
                    CommonUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<InvoiceResponse> call, Throwable t) {
                AppLogger.handleException("INVOICE_FRAGMENT", t);
                CommonUtils.dismissProgress();
            }
        });
    }

    private void showInvoice(OrderPayment orderPayment, String currency) {
        this.orderPayment = orderPayment;
        // dateParser turns the payment and currency into the list the adapter shows.
        invoiceItems = activity.dateParser.parseInvoice(orderPayment, currency, false);
        // A new layout manager and adapter are set on each call, replacing any earlier list.
        invoiceRecycler.setLayoutManager(new LinearLayoutManager(activity));
        invoiceRecycler.setAdapter(new InvoiceAdapter(invoiceItems));
        // Amount and currency are joined as they come: formatAmount ends with a space, so 12.4
        // and "$" read "12 $".
        totalTextView.setText(String.format("%s%s", CommonUtils.formatAmount(orderPayment.getTotal()),currency));
        paymentMessageText.setText(buildPaymentMessage());
    }

    private String buildPaymentMessage() {
        String paymentMessage;
        // The store-pays-delivery flag and the cash flag pick one of four messages. For example,
        // store-paid delivery with a card payment gives the delivery-free-and-other-pay text.
        if (orderPayment.isStorePayDeliveryFees() && orderPayment.isPaymentModeCash()) {
            paymentMessage =  getResources().getString(R.string.msg_delivery_fee_free_and_cash_pay);
        } else  if (orderPayment.isStorePayDeliveryFees() && !orderPayment.isPaymentModeCash()) {
            paymentMessage =  getResources().getString(R.string.msg_delivery_fee_free_and_other_pay);
        } else if (orderPayment.isPaymentModeCash()) {
            paymentMessage =  getResources().getString(R.string.msg_pay_cash);
        } else {
            paymentMessage =  getResources().getString(R.string.msg_pay_other);
        }

        // A promo line is added only for a positive promo amount. Zero or less leaves the message
        // unchanged, and the promo flag then chooses the delivery text or the order text.
        if (orderPayment.getPromoPayment() > 0) {
            String promoMsg ;
            if (orderPayment.isPromoForDeliveryService()){
                promoMsg = getResources().getString(R.string.msg_delivery_promo);
            } else {
                promoMsg = getResources().getString(R.string.msg_order_promo);
            }
            // The promo text goes on its own line under the payment message.
            paymentMessage += "\n" +promoMsg;
        }
        return paymentMessage;
    }

    /**
     * On success, closes the sheet and sets the submit flag on the activity's activeOrder, so
     * later openings of this sheet hide the submit button.
     */
    private void submitInvoice(String orderId) {
        CommonUtils.showProgress(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.sessionManager.getServerToken());
            jsonObject.put("user_id", activity.sessionManager.getUserId());
            jsonObject.put("order_id", orderId);
            // Always sends true; this call never clears the flag.
            jsonObject.put("is_user_show_invoice", true);
        } catch (JSONException e) {
            AppLogger.handleException("ORDER_TRACK_ACTIVITY", e);
        }
        retrofit2.Call<IsSuccessResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).setShowInvoice(ApiClient.jsonToRequestBody(jsonObject));
        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(retrofit2.Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                CommonUtils.dismissProgress();
                if (!activity.dateParser.isSuccessful(response)) {
                    return;
                }
                if (response.body().isSuccess()) {
                    // The sheet closes before the flag is set, so a later opening reads the
                    // updated activeOrder.
                    onCloseClicked(null);
                    // This flag is what onActivityCreated checks to hide the submit button.
                    activity.activeOrder.setSubmitInvoice(true);
                } else {
                    CommonUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<IsSuccessResponse> call, Throwable t) {
                AppLogger.handleException("INVOICE_FRAGMENT", t);
                CommonUtils.dismissProgress();
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The behavior calls with false and STATE_EXPANDED are made only when getDialog() returns a
        // BottomSheetDialog.
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = bottomSheetDialog.getBehavior();
            bottomSheetBehavior.setHideable(false);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        submitButton.setOnClickListener(this);
        // History mode uses the activity's orderHistoryDetail and never calls the server.
        if (activity.isShowHistory) {
            submitButton.setVisibility(View.GONE);
            showInvoice(activity.orderHistoryDetail.getOrderPaymentDetail(),activity.orderHistoryDetail.getCurrency());
        } else {
            // The invoice arrives later through the callback; until then the list, total and
            // message stay empty.
            fetchInvoice(activity.order.getId());
            // Button visibility comes from the cached activeOrder flag straight away, without
            // waiting for fetchInvoice to answer.
            if (activity.activeOrder.isSubmitInvoice()){
                submitButton.setVisibility(View.GONE);
            } else {
                submitButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnInvoiceSubmit) {
            // Submits for activity.order, the same order that fetchInvoice loaded; each click
            // sends a new request.
            submitInvoice(activity.order.getId());

        }
    }
}
