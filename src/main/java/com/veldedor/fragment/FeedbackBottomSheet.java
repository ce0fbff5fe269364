/*
 * Collects a star rating and a review for either the provider or the store of an order, chosen by
 * the isStoreRating argument, and posts it to the matching feedback endpoint. The host
 * OrderDetailActivity supplies the session, the order id and the displayed name. After a
 * successful post, the host also receives the rating to show. Submission can start from the submit
 * button or the keyboard's done action, and both go through the zero-rating check.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veldedor.OrderDetailActivity;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.samalife.user.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet to rate and review the provider or the store of an order
 */
public class FeedbackBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    private RatingBar ratingBar;
    private CustomFontEditTextView reviewEdit;
    private CustomFontButton submitButton;
    /**
     * Host activity, cast in onCreate. The name lookup, the request fields and the result display
     * all read from it.
     */
    private OrderDetailActivity orderActivity;
    private TextView providerNameText;

    /**
     * submit feedback api call check result success show message
     * otherwise error message
     */
    private void submitFeedback() {
        // The progress dialog is shown before the request is built and is dismissed in both
        // network callbacks.
        CommonUtils.showProgress(orderActivity, false);

        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<IsSuccessResponse> responseCall;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", orderActivity.sessionManager.getServerToken());
            jsonObject.put("user_id", orderActivity.sessionManager.getUserId());
            // On history screens the id comes from the order history detail; otherwise it comes
            // from the current order.
            jsonObject.put("order_id", orderActivity.isShowHistory ? orderActivity.orderHistoryDetail.getOrderDetail().getId() : orderActivity.order.getId());

            // The isStoreRating argument picks both the field names and the endpoint, so the
            // arguments bundle must be set when the sheet is created.
            if (!getArguments().getBoolean("isStoreRating")) {
                jsonObject.put("user_rating_to_provider", ratingBar.getRating());
                jsonObject.put("user_review_to_provider", reviewEdit.getText().toString());
                responseCall = apiService.setFeedbackProvider(ApiClient.jsonToRequestBody(jsonObject));
            } else {
                jsonObject.put("user_rating_to_store", ratingBar.getRating());
                jsonObject.put("user_review_to_store", reviewEdit.getText().toString());
                responseCall = apiService.setFeedbackStore(ApiClient.jsonToRequestBody(jsonObject));
            }

            // keep the session token out of the log
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("server_token");
            AppLogger.log("FEED_BACK_PARAM", logObject.toString());
            responseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    CommonUtils.dismissProgress();
                    // The body's success flag is checked only when dateParser accepts the
                    // response. It then decides between showing the server message and showing the
                    // error-code toast.
                    if (orderActivity.dateParser.isSuccessful(response)) {
                        if (response.body().isSuccess()) {
                            CommonUtils.showMessageCodeToast(response.body().getMessage(), orderActivity);
                            // The submitted rating is handed to the host to display, using the
                            // same argument to choose store or deliveryman.
                            if (getArguments().getBoolean("isStoreRating")) {
                                orderActivity.showStoreRating(ratingBar.getRating());
                            } else {
                                orderActivity.showDeliverymanRating(ratingBar.getRating());
                            }
                            dismiss();
                        } else {
                            CommonUtils.showErrorCodeToast(response.body().getErrorCode(), orderActivity);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLogger.handleException(FeedbackBottomSheet.class.getName(), t);
                    CommonUtils.dismissProgress();
                }
            });
        } catch (JSONException e) {
            AppLogger.handleException(FeedbackBottomSheet.class.getName(), e);
        }
    }

    /**
     * callback of submit button
     * check that a rating was given before submitting
     */
    private void validateAndSubmit() {
        // A rating of 0 means no star was picked, so submission is blocked with a toast.
        if (ratingBar.getRating() == 0) {
            CommonUtils.showToast(getResources().getString(R.string.msg_plz_give_rating), orderActivity);
        } else {
            submitFeedback();
        }
    }

    /**
     * call back of cancel button in feedback dialog
     *
     * @param v {@link View}
     */
    private void onCancelClicked(View v) {
        dismiss();
    }

    /**
     * populate provider name in title of this bottom sheet
     *
     * @param isStore {@link Boolean}
     */
    private void populateName(boolean isStore) {
        // History orders: a store rating shows the store name, otherwise the user's first and last
        // names joined by a space. Nothing is shown if the history detail is missing.
        if (orderActivity.isShowHistory) {
            if (orderActivity.orderHistoryDetail == null || isStore) {
                if (orderActivity.orderHistoryDetail != null) providerNameText.setText(orderActivity.orderHistoryDetail.getStore().getName());
            } else {
                providerNameText.setText(String.format("%s %s", orderActivity.orderHistoryDetail.getUser().getFirstName(), orderActivity.orderHistoryDetail.getUser().getLastName()));
            }
        } else {
            // Live orders: a store rating shows the name from the first pickup address's user
            // details; otherwise the provider's name is shown. The title is left unset when there
            // is no active order or no provider.
            if (orderActivity.activeOrder == null || isStore) {
                if (orderActivity.activeOrder != null) {
                    Addresses pickupAddress = orderActivity.activeOrder.getPickupAddresses().get(0);
                    providerNameText.setText(pickupAddress.getUserDetails().getName());
                }
            } else {
                if (orderActivity.activeOrder.getProvider() == null) {
                    return;
                }
                providerNameText.setText(orderActivity.activeOrder.getProvider().getName());
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        submitButton.setOnClickListener(this);
        reviewEdit.setOnEditorActionListener(this);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                ratingBar.setRating(rating);
            }
        });
        // The title depends on the same argument that selects the endpoint.
        populateName(getArguments().getBoolean("isStoreRating"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmitFeedback:
                validateAndSubmit();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderActivity = (OrderDetailActivity) getActivity();
        // Sets the host's toolbar title as soon as the sheet is created.
        orderActivity.setToolbarTitle(orderActivity.getResources().getString(R.string.text_feedback));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        providerNameText = view.findViewById(R.id.tvProviderNameFeedback);
        ratingBar = view.findViewById(R.id.ratingBarFeedback);
        reviewEdit = view.findViewById(R.id.etFeedbackReview);
        submitButton = view.findViewById(R.id.btnSubmitFeedback);
        view.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(v -> {
            onCancelClicked(v);
        });

        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action on the review field submits and returns true. Any other action
        // returns false, so default handling applies.
        if (v.getId() == R.id.etFeedbackReview) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validateAndSubmit();
                return true;
            }
        }
        return false;
    }

}
