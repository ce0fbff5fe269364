/*
 * Manages the saved payment cards for a Stripe gateway. It loads the user's cards from the app
 * server, adds a card through a bottom sheet, deletes a card after confirmation and marks a card
 * as default. Adding a card is a chain of asynchronous steps: onAddCardClick validates the input,
 * createSetupIntent gets a client secret from the server, Stripe confirms the setup intent, and
 * the result comes back through onActivityResult. On success, addCreditCard sends the payment
 * method to the server. All of these paths share the cards list, which the adapter wraps, and
 * activity.selectedCard, which updateDefaultCard derives from that list and which proceedWithCard
 * needs before a payment can start.
 */
package com.veldedor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.adapter.CardListAdapter;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.models.datamodels.Card;
import com.veldedor.models.responsemodels.CardsResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.SessionManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.samalife.user.R;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentAuthConfig;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardMultilineWidget;

import java.util.ArrayList;
import java.util.regex.Pattern;

import retrofit2.Callback;
import retrofit2.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCardFragment extends BasePaymentFragment {

    /**
     * Tag passed to AppLogger when a request or JSON step fails.
     */
    public static final String TAG = AddCardFragment.class.getName();

    static {
        Pattern.compile("([0-9]{0,4})|([0-9]{4}-)+|([0-9]{4}-[0-9]{0,4})+");
    }

    private CardMultilineWidget cardWidget;
    private RecyclerView cardsRecycler;
    /**
     * The same list instance is read by the adapter, by updateDefaultCard and by the
     * position-based server calls, so it is changed in place with clear, add and remove.
     */
    public ArrayList<Card> cards;
    private CardListAdapter cardsAdapter;
    /**
     * Created in initStripe from onActivityCreated. It is used both to confirm the setup intent
     * and to decode the result in onActivityResult, so it must exist before either step runs.
     */
    private Stripe stripe;
    /**
     * Each call to showAddCardDialog builds a new sheet and rebinds the widget, name field and
     * layout fields below. Those fields are still read after the sheet is dismissed: by the setup
     * intent callback for billing details and by onActivityResult for the last four digits and
     * brand.
     */
    private BottomSheetDialog dialog;
    private CustomFontEditTextView cardHolderName;
    private TextInputLayout cardHolderNameLayout;
    private LinearLayout emptyView;
    private SessionManager session;

    /**
     * PaymentAuthConfig.init sets the SDK-wide 3D Secure 2 settings, here a timeout value of 5 and
     * default UI customization. The publishable key is first stored in PaymentConfiguration from
     * activity.stripeKey, then read back to build the Stripe client.
     */
    private void initStripe() {
        PaymentAuthConfig.Stripe3ds2UiCustomization uiCustomization = new PaymentAuthConfig.Stripe3ds2UiCustomization.Builder().build();
        PaymentAuthConfig config = new PaymentAuthConfig.Builder().set3ds2Config(new PaymentAuthConfig.Stripe3ds2Config.Builder().setTimeout(5).setUiCustomization(uiCustomization).build()).build();
        PaymentAuthConfig.init(config);
        // Initialize the SDK with your Stripe publishable key
        PaymentConfiguration.init(activity, activity.stripeKey);
        stripe = new Stripe(
                activity,
                PaymentConfiguration.getInstance(activity).getPublishableKey()
        );
    }

    /**
     * The name is checked first and the method stops there, so a blank name, such as three spaces
     * trimmed to empty, shows a field error and takes focus without running card validation. If
     * the name passes, its earlier error is cleared before the card fields are checked, and an
     * invalid card is reported only as a toast.
     */
    private boolean validateInputs() {
        if (cardHolderName.getText().toString().trim().isEmpty()) {
            cardHolderNameLayout.setError(getString(R.string.msg_please_enter_valid_name));
            cardHolderName.requestFocus();
            return false;
        }
        String error = cardWidget.validateAllFields() ? null : getString(R.string.msg_card_invalid);
        cardHolderNameLayout.setError(null);

        if (error != null) {
            CommonUtils.showToast(error, activity);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The sheet is dismissed before the server call, but its views stay reachable through the
     * fields, and the setup intent callback reads the card and holder name from them later.
     */
    private void onAddCardClick(View view) {
        if (validateInputs()) {
            dialog.dismiss();
            createSetupIntent(activity.selectedGateway.getId());
        }
    }

    private void onCancelClick(View view) {
        // Keeps the soft keyboard hidden after the sheet closes, because the name field may have
        // had focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.dismiss();
    }

    /**
     * The progress shown here is dismissed only on failure paths. On success it stays up through
     * the Stripe confirmation until onActivityResult or addCreditCard dismisses it.
     */
    private void createSetupIntent(String paymentId) {
        CommonUtils.showProgress(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payment_id", paymentId);
        } catch (JSONException e) {
            AppLogger.handleException(TAG, e);
        }
        retrofit2.Call<CardsResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getStripSetupIntent(ApiClient.jsonToRequestBody(jsonObject));
        call.enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(retrofit2.Call<CardsResponse> call, Response<CardsResponse> response) {
                // The body is read only after isSuccessful confirms a 2xx reply, because the &&
                // short-circuits.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    // The phone is the country code joined directly to the number, so a code of
                    // "+1" and a number of "5550100" give "+15550100".
                    PaymentMethodCreateParams params = PaymentMethodCreateParams.create(
                            cardWidget.getCard().toPaymentMethodParamsCard(),
                            new PaymentMethod.BillingDetails.Builder().setName(cardHolderName.getText().toString().trim()).setEmail(session.getEmail()).setPhone((session.getCountryPhoneCode() + session.getPhoneNumber())).build());

                    // Passing the fragment makes the Stripe result arrive in this fragment's
                    // onActivityResult, which continues the add-card flow.
                    stripe.confirmSetupIntent(AddCardFragment.this, ConfirmSetupIntentParams.create(params, response.body().getClientSecret()));
                } else {
                    CommonUtils.dismissProgress();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CardsResponse> call, Throwable error) {
                CommonUtils.dismissProgress();
                AppLogger.handleException(AddCardFragment.class.getSimpleName(), error);
            }
        });

    }

    /**
     * Sets activity.selectedCard to the first card flagged as default and stops looking there. If
     * no card has the flag, or the list is empty, it is left as null, which makes proceedWithCard
     * refuse to continue.
     */
    private void updateDefaultCard() {
        activity.selectedCard = null;
        for (Card item : cards) {
            if (item.isIsDefault()) {
                activity.selectedCard = item;
                break;
            }
        }
    }

    /**
     * Sends the Stripe payment method id, last four digits, brand name, gateway id and holder name
     * to the server. On success, the card returned by the server is appended, so the local list
     * matches the server without a full reload.
     */
    private void addCreditCard(String token, String last4Digit, String brand) {
        CommonUtils.showProgress(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 7);
            jsonObject.put("server_token", session.getServerToken());
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("payment_method", token);
            jsonObject.put("last_four", last4Digit);
            jsonObject.put("card_type", brand);
            jsonObject.put("payment_id", activity.selectedGateway.getId());
            jsonObject.put("name", cardHolderName.getText().toString().trim());

        } catch (JSONException e) {
            AppLogger.handleException(TAG, e);
        }
        retrofit2.Call<CardsResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getAddCreditCard(ApiClient.jsonToRequestBody(jsonObject));
        call.enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(retrofit2.Call<CardsResponse> call, Response<CardsResponse> response) {
                if (activity.dateParser.isSuccessful(response)) {
                    CommonUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        // The order matters: the list grows first, then refreshCardList builds the
                        // adapter if this is the first card shown, and then updateDefaultCard
                        // checks the new card's default flag.
                        cards.add(response.body().getCard());
                        refreshCardList();
                        updateDefaultCard();
                        // The sheet was normally already dismissed in onAddCardClick.
                        // dismissDialog checks that it is showing, so calling it again here does
                        // nothing in that case.
                        dismissDialog();
                        CommonUtils.showMessageCodeToast(response.body().getMessage(), activity);
                    } else {
                        CommonUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                    }
                    // The empty view is toggled after both success and error replies, so it always
                    // reflects the current list size. The same check runs after deleting and after
                    // loading.
                    if (cards.isEmpty()) {
                        cardsRecycler.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        cardsRecycler.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CardsResponse> call, Throwable error) {
                AppLogger.handleException(TAG, error);
                CommonUtils.dismissProgress();
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The position is read once to build the request and again in the reply, so the list is
     * assumed not to change at that index while the request is in flight.
     */
    private void deleteCard(final int position) {
        CommonUtils.showProgress(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.sessionManager.getServerToken());
            jsonObject.put("user_id", activity.sessionManager.getUserId());
            jsonObject.put("card_id", cards.get(position).getId());
            jsonObject.put("type", 7);

        } catch (JSONException e) {
            AppLogger.handleException(TAG, e);
        }
        retrofit2.Call<IsSuccessResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).deleteCreditCard(ApiClient.jsonToRequestBody(jsonObject));
        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(retrofit2.Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (activity.dateParser.isSuccessful(response)) {
                    CommonUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        // When the default card is removed, the first remaining card is made
                        // default through another server call. activity.selectedCard is cleared
                        // at once and set again only when that call succeeds.
                        if (cards.get(position).isIsDefault()) {
                            cards.remove(position);
                            updateDefaultCard();
                            if (!cards.isEmpty()) {
                                selectCard(0);
                            } else {
                                updateDefaultCard();
                            }
                        } else {
                            // Removing a card that is not the default can still change the
                            // selection, because updateDefaultCard scans the list again.
                            cards.remove(position);
                            updateDefaultCard();
                        }
                        cardsAdapter.notifyDataSetChanged();
                        CommonUtils.showMessageCodeToast(response.body().getMessage(), activity);
                    } else {
                        CommonUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                    }
                    if (cards.isEmpty()) {
                        cardsRecycler.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        cardsRecycler.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<IsSuccessResponse> call, Throwable error) {
                AppLogger.handleException(TAG, error);
                CommonUtils.dismissProgress();
            }
        });
    }

    /**
     * Fills the list on start. It clears and refills the existing list instead of assigning a new
     * one, so an adapter already wrapping it sees the new contents.
     */
    private void loadCards() {
        CommonUtils.showProgress(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.sessionManager.getServerToken());
            jsonObject.put("user_id", activity.sessionManager.getUserId());
        } catch (JSONException e) {
            AppLogger.handleException(TAG, e);
        }
        retrofit2.Call<CardsResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getAllCreditCards(ApiClient.jsonToRequestBody(jsonObject));
        call.enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(retrofit2.Call<CardsResponse> call, Response<CardsResponse> response) {
                if (activity.dateParser.isSuccessful(response)) {
                    CommonUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        cards.clear();
                        cards.addAll(response.body().getCards());
                        // The default is resolved before the refresh, so activity.selectedCard is
                        // set by the time the rows are drawn.
                        updateDefaultCard();
                        refreshCardList();
                    } else {
                        CommonUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                    }
                    if (cards.isEmpty()) {
                        cardsRecycler.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        cardsRecycler.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CardsResponse> call, Throwable error) {
                AppLogger.handleException(TAG, error);
                CommonUtils.dismissProgress();
            }
        });
    }

    /**
     * The adapter is created on the first refresh of each view, around the shared cards list. Later
     * calls only notify, so cards must never be reassigned while that view lives.
     */
    private void refreshCardList() {
        if (cardsAdapter != null) {
            cardsAdapter.notifyDataSetChanged();
        } else {
            cardsRecycler.setLayoutManager(new LinearLayoutManager(activity));
            cardsAdapter = new CardListAdapter(AddCardFragment.this, cards);
            cardsRecycler.setAdapter(cardsAdapter);

        }

    }

    /**
     * Returns early while a sheet is already showing, so repeated taps do not stack dialogs or
     * rebind the fields to a hidden sheet. The sheet cannot be cancelled by back or an outside
     * tap, so only its two buttons close it.
     */
    public void showAddCardDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new BottomSheetDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_credit_card);
        dialog.findViewById(R.id.btnDialogAlertRight).setOnClickListener(view -> onAddCardClick(view));
        dialog.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(view -> onCancelClick(view));
        cardWidget = dialog.findViewById(R.id.stripeCard);
        cardHolderName = dialog.findViewById(R.id.etCardHolderName);
        cardHolderNameLayout = dialog.findViewById(R.id.tiCardholderName);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Widens the sheet window to the full screen width.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Only the right button, labelled OK, deletes the card. The left button just closes the
     * prompt.
     */
    public void confirmDeleteCard(int position) {
        new CustomAlertDialog(activity, activity.getResources().getString(R.string.text_delete_card), activity.getResources().getString(R.string.msg_are_you_sure), activity.getResources().getString(R.string.text_cancel), activity.getResources().getString(R.string.text_ok)) {
            @Override
            public void onLeftClick() {
                this.dismiss();
            }

            @Override
            public void onRightClick() {
                this.dismiss();
                deleteCard(position);
            }
        }.show();
    }

    /**
     * Also used by deleteCard to promote the first remaining card after the default one is
     * removed.
     */
    public void selectCard(final int position) {
        CommonUtils.showProgress(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.sessionManager.getServerToken());
            jsonObject.put("user_id", activity.sessionManager.getUserId());
            jsonObject.put("card_id", cards.get(position).getId());
            jsonObject.put("type", 7);

        } catch (JSONException e) {
            AppLogger.handleException(TAG, e);
        }
        retrofit2.Call<CardsResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).selectCreditCard(ApiClient.jsonToRequestBody(jsonObject));
        call.enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(retrofit2.Call<CardsResponse> call, Response<CardsResponse> response) {
                if (activity.dateParser.isSuccessful(response)) {
                    CommonUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        // Every flag is cleared before one is set, so locally at most one card is
                        // default. For example, with A default and B not, selectCard(1) clears A
                        // and gives B the flag from the returned card, normally true, so
                        // updateDefaultCard then picks B.
                        for (Card card : cards) {
                            card.setIsDefault(false);
                        }
                        cards.get(position).setIsDefault(response.body().getCard().isIsDefault());
                        updateDefaultCard();
                        cardsAdapter.notifyDataSetChanged();
                    } else {
                        CommonUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CardsResponse> call, Throwable error) {
                AppLogger.handleException(TAG, error);
                CommonUtils.dismissProgress();
            }
        });
    }

    /**
     * The list is created here, before loadCards, and Stripe is set up before any dialog can
     * confirm a card. The recycler and empty view already exist because onCreateView runs earlier.
     * A recreated view gets a new recycler, so the adapter is built again around the new list.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cards = new ArrayList<>();
        cardsAdapter = null;
        session = SessionManager.getInstance(activity);
        initStripe();
        loadCards();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs before onActivityCreated, so the recycler and empty view are bound before loadCards can
     * touch them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stripe, container, false);
        cardsRecycler = view.findViewById(R.id.rcvStripCards);
        emptyView = view.findViewById(R.id.ivEmpty);
        return view;
    }

    /**
     * Payment needs a default card, which updateDefaultCard keeps in activity.selectedCard after
     * each load, add, delete or select.
     */
    public void proceedWithCard() {
        if (activity.selectedCard != null) {
            activity.startStripePayment();
        } else {
            CommonUtils.showToast(activity.getResources().getString(R.string.msg_plz_add_card_first), activity);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The setup intent status decides what happens next. Only Succeeded continues to the
        // server, and every other outcome dismisses the progress left up by createSetupIntent and,
        // for the listed statuses, shows a matching toast.
        stripe.onSetupResult(requestCode, data, new ApiResultCallback<SetupIntentResult>() {
            @Override
            public void onSuccess(@NotNull SetupIntentResult result) {
                SetupIntent setupIntent = result.getIntent();
                StripeIntent.Status status = setupIntent.getStatus();
                if (status == StripeIntent.Status.Succeeded) {
                    // The last four digits and brand come from the card widget still bound in the
                    // field, not from the setup intent. That widget belongs to the most recently
                    // built sheet.
                    addCreditCard(setupIntent.getPaymentMethodId(), AddCardFragment.this.cardWidget.getCard().getLast4(), AddCardFragment.this.cardWidget.getCard().getBrand().getDisplayName());
                } else if (status == StripeIntent.Status.Canceled) {
                    CommonUtils.dismissProgress();
                    CommonUtils.showToast(getString(R.string.error_payment_cancel), activity);
                } else if (status == StripeIntent.Status.Processing) {
                    CommonUtils.dismissProgress();
                    CommonUtils.showToast(getString(R.string.error_payment_processing), activity);
                } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                    CommonUtils.dismissProgress();
                    CommonUtils.showToast(getString(R.string.error_payment_auth), activity);
                } else if (status == StripeIntent.Status.RequiresAction || status == StripeIntent.Status.RequiresConfirmation) {
                    CommonUtils.dismissProgress();
                    CommonUtils.showToast(getString(R.string.error_payment_action), activity);
                } else if (status == StripeIntent.Status.RequiresCapture) {
                    CommonUtils.dismissProgress();
                    CommonUtils.showToast(getString(R.string.error_payment_capture), activity);
                } else {
                    CommonUtils.dismissProgress();
                }
            }

            @Override
            public void onError(@NotNull Exception error) {
                CommonUtils.dismissProgress();
                CommonUtils.showToast(error.getMessage(), activity);

            }
        });
    }


}
