/*
 * Runs the checkout and wallet screen: it fetches the payment gateways usable at the booking's
 * location, builds one tab for each gateway it recognises, and shows the wallet balance and how
 * much of the order total that balance covers. An order payment goes from payNow to payOrder. If
 * the server has not already marked it paid, a Stripe confirmation follows, its result arrives in
 * onActivityResult, and createOrder then submits the cart. A wallet top-up starts at
 * addWalletAmount, which hands off to the selected card tab. startStripePayment and
 * confirmWalletTopUp are the public steps that request a wallet payment intent and credit the paid
 * amount. These asynchronous steps share isWalletTopUp, selectedGateway, walletAmount and the
 * stripe client, so each must be set before the confirmation result returns.
 */
package com.veldedor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.veldedor.adapter.PaymentPagerAdapter;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomVerificationDialog;
import com.veldedor.fragment.AddCardFragment;
import com.veldedor.fragment.CashPaymentFragment;
import com.veldedor.fragment.GatewayFragment;
import com.veldedor.models.datamodels.Card;
import com.veldedor.models.datamodels.PaymentGateway;
import com.veldedor.models.responsemodels.CardsResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.PaymentGatewayResponse;
import com.veldedor.models.responsemodels.WalletResponse;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppColors;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.google.android.material.tabs.TabLayout;
import com.samalife.user.R;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentAuthConfig;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for sessionManager, bookingData, dateParser and the toolbar helpers, and
 * receives its own views' clicks in onClick.
 */
public class PaymentActivity extends BaseActivity {

    /**
     * Stays null until loadPaymentGateways succeeds, and is rebuilt on each successful load. When
     * cash mode is on, a locally built cash entry with id "0" comes first, followed by the
     * server's gateways.
     */
    public List<PaymentGateway> paymentGateways;
    /**
     * Set from the selected tab's title in selectGateway. payNow, payOrder and addWalletAmount do
     * nothing while it is null.
     */
    public PaymentGateway selectedGateway;
    private SwitchCompat walletSwitch;
    private CustomFontTextView walletAmountText;
    private CustomFontTextView addWalletButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout payNowLayout;
    private PaymentPagerAdapter pagerAdapter;
    private CustomFontTextView payTotalText;
    private CustomFontTextView payMessageText;
    private CustomFontTextView addCardButton;
    /**
     * Read from the intent only when the pay button is shown, and otherwise left at 0. A value of
     * 2 makes createOrder send a vehicle id and the courier item images, and makes payOrder send
     * the selected delivery id.
     */
    private int deliveryType;

    private Stripe stripe;
    /**
     * Publishable key taken from the card gateway's payment key id. It is kept across activity
     * recreation by savePaymentKey and restorePaymentKey.
     */
    public String stripeKey;
    /**
     * Never assigned in this class. confirmWalletTopUp reads its last four digits, so it must be
     * set before a top-up is confirmed.
     */
    public Card selectedCard;
    /**
     * Decides where onActivityResult sends a successful Stripe result: true sends it to
     * confirmWalletTopUp, false to createOrder. payOrder clears it and startStripePayment sets it.
     */
    private boolean isWalletTopUp;
    /**
     * Top-up amount parsed in addWalletAmount. It is sent later both as the payment intent amount
     * and as the wallet value to credit.
     */
    private Double walletAmount;
    /**
     * Kept so that showAddWalletDialog can refuse to open a second copy while one is showing.
     */
    private CustomVerificationDialog walletDialog;
    /**
     * Mirrors the PAYMENT_ACTIVITY intent extra. It controls whether the cash tab is built and
     * whether the wallet-coverage message appears, so it must be read before the tabs are built.
     */
    private boolean showPayButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restorePaymentKey(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_payments));
        setToolbarRightIcon(R.drawable.ic_history_time, this);

        // bindViews must run before readIntentExtras, which changes payNowLayout's visibility.
        // loadPaymentGateways comes last because its request reads that visibility and its
        // response needs the views and listeners in place.
        bindViews();
        readIntentExtras();
        bindListeners();
        loadPaymentGateways();
    }

    /**
     * Linear search by display name in which the first match wins; if no gateway has that name,
     * selectedGateway keeps its previous value. Card and generic tabs are titled with the gateway
     * name, and the cash tab uses the same string resource as the local cash entry, so each tab
     * built here maps back to its gateway.
     */
    private void selectGateway(String gatewayName) {
        for (PaymentGateway gateway : paymentGateways) {
            if (TextUtils.equals(gateway.getName(), gatewayName)) {
                selectedGateway = gateway;
                break;
            }
        }
    }

    /**
     * Caches the balance and currency in the session, then recomputes the pay amounts. The wallet
     * counts toward the total only when the switch is on and the balance is positive. A balance of
     * 0.0 disables the switch and shows the full order total.
     */
    private void updateWalletBalance(double amount, String currency) {
        sessionManager.setWalletAmount((float) amount);
        sessionManager.setWalletCurrency(currency);
        walletAmountText.setText(currency + " " + CommonUtils.formatAmount(amount));
        walletSwitch.setEnabled(amount > 0);
        updatePayAmounts(walletSwitch.isChecked() && amount > 0, amount
                , this.bookingData.getTotalInvoiceAmount());
    }

    /**
     * Runs from the switch's click, after the switch has already flipped, so isChecked() is the
     * state being requested. The server's isWalletUse reply sets the final state. On an error code
     * or a network failure the switch is flipped back to undo the click.
     */
    private void toggleWalletUse() {
        CommonUtils.showProgress(this, false);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("is_use_wallet", walletSwitch.isChecked());
        } catch (JSONException e) {
            AppLogger.handleException("PAYMENT_ACTIVITY", e);
        }
        Call<IsSuccessResponse> call = ApiClient.getRetrofit().create(ApiInterface.class)
                .toggleWalletUse(ApiClient.jsonToRequestBody(jsonObject));
        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (dateParser.isSuccessful(response)) {
                    CommonUtils.dismissProgress();
                    if (response.body().isSuccess()) {

                        walletSwitch.setChecked(response.body().isWalletUse());  // set wallet used
                        updatePayAmounts(walletSwitch.isChecked(), sessionManager.getWalletAmount(), bookingData.getTotalInvoiceAmount());

                    } else {
                        CommonUtils.showErrorCodeToast(response.body().getErrorCode(), PaymentActivity.this);
                        walletSwitch.setChecked(!walletSwitch.isChecked()); // revert the switch
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                AppLogger.handleException("PAYMENT_ACTIVITY", throwable);
                walletSwitch.setChecked(!walletSwitch.isChecked()); // revert the switch
                CommonUtils.dismissProgress();
            }
        });
    }


    /**
     * Only two gateway ids act here. The local cash entry pays at pickup, and the card gateway
     * pays by card once its tab lists at least one card. Any other selected gateway does nothing.
     */
    private void payNow() {
        if (selectedGateway != null) {
            switch (selectedGateway.getId()) {
                case "0":
                    payOrder(true);
                    break;
                case "586f7db95847c8704f537bd5":
                    // The cast relies on the selected tab being this gateway's AddCardFragment,
                    // because selectedGateway is resolved from the selected tab's title.
                    AddCardFragment cardFragment = (AddCardFragment) pagerAdapter.getItem(tabLayout.getSelectedTabPosition());
                    if (cardFragment.cards.isEmpty()) {
                        CommonUtils.showToast(getResources().getString(R.string.msg_plz_add_card_first), this);
                    } else {
                        payOrder(false);
                    }
                    break;
            }
        }
    }

    /**
     * Final step of a paid order, which posts the cart and delivery details as multipart fields.
     * paymentIntentId is empty when the server already reported the payment paid, and
     * isPayAtPickup forces contactless delivery off.
     */
    private void createOrder(int deliveryType, final String paymentIntentId, boolean isPayAtPickup) {
        CommonUtils.showProgress(this, false);
        HashMap<String, RequestBody> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        map.put("server_token", ApiClient.stringToRequestBody(sessionManager.getServerToken()));
        map.put("user_id", ApiClient.stringToRequestBody(sessionManager.getUserId()));
        map.put("cart_id", ApiClient.stringToRequestBody(bookingData.getCartId()));
        map.put("delivery_type", ApiClient.stringToRequestBody(deliveryType));
        map.put("payment_intent_id", ApiClient.stringToRequestBody(paymentIntentId));
        map.put("order_payment_id", ApiClient.stringToRequestBody(this.bookingData.getOrderPaymentId()));

        // cash orders are never sent as contactless
        map.put("is_allow_contactless_delivery", ApiClient.stringToRequestBody(isPayAtPickup ?
                false : this.bookingData.isAllowContactlessDelivery()));


        // Courier orders (delivery type 2) carry a vehicle id here and, further down, the current
        // booking's courier items as file parts.
        if (2 == deliveryType) {
            map.put("vehicle_id", ApiClient.stringToRequestBody(this.bookingData.getVehicleId()));
        }
        // Scheduled orders send a start time, plus a second start time when the schedule reports
        // isScheduled.
        if (bookingData.isFutureOrder()) {
            map.put("is_schedule_order", ApiClient.stringToRequestBody(this.bookingData.isFutureOrder()));

            if (this.bookingData.getSchedule().isScheduled()) {
                map.put("order_start_at", ApiClient.stringToRequestBody(this.bookingData.getSchedule().getStartTime()));
                map.put("order_start_at2", ApiClient.stringToRequestBody(this.bookingData.getSchedule().getStartAtSecondary()));
            } else {
                map.put("order_start_at", ApiClient.stringToRequestBody(this.bookingData.getSchedule().getStartTime()));
            }
        }

        AppLogger.log("CREATE_ORDER", jsonObject.toString());
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<IsSuccessResponse> call = null;
        if (2 == deliveryType) {
            call = apiInterface.createOrder(map, ApiClient.buildImageParts(CurrentBooking.getInstance().getCourierItems()));
        } else {
            call = apiInterface.createOrder(map, null);
        }

        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (dateParser.isSuccessful(response)) {
                    CommonUtils.dismissProgress();
                    // On success the session's order key is replaced with a new random string, and
                    // the cart and schedule are cleared before the thank-you dialog opens.
                    if (response.body().isSuccess()) {
                        CommonUtils.showMessageCodeToast(response.body().getMessage(), PaymentActivity.this);
                        sessionManager.setOrderKey(CommonUtils.generateRandomString());
                        PaymentActivity.this.bookingData.clearCart();
                        PaymentActivity.this.bookingData.setSchedule(null);
                        showOrderSuccessDialog();
                    } else {
                        CommonUtils.showErrorCodeToast(response.body().getErrorCode(), PaymentActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
                AppLogger.handleException("PAYMENT_ACTIVITY", throwable);
                CommonUtils.dismissProgress();
            }
        });
    }

    /**
     * Without extras, showPayButton stays false and deliveryType stays 0, and payNowLayout keeps
     * the visibility set by the layout.
     */
    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            this.showPayButton = getIntent().getExtras().getBoolean("PAYMENT_ACTIVITY");
            if (this.showPayButton) {
                payNowLayout.setVisibility(View.VISIBLE);
                // Defaults to 1 when the extra is missing. It is read only on this branch because
                // payNowLayout is also the pay button, and only that button leads to payOrder and
                // createOrder.
                this.deliveryType = getIntent().getExtras().getInt("delivery_type", 1);
            } else {
                payNowLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the server for the gateways usable at the booking's location. city_id carries the
     * cart's city only when the pay button is visible and is empty otherwise, which is why
     * readIntentExtras has to run first.
     */
    private void loadPaymentGateways() {
        CommonUtils.showProgress(this, false);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("country", bookingData.getCountry());
            jsonObject.put("country_code", bookingData.getCountryCode());
            jsonObject.put("country_code_2", bookingData.getCountryCode2());
            jsonObject.put("latitude", bookingData.getPaymentLatitude());
            jsonObject.put("longitude", bookingData.getPaymentLongitude());
            jsonObject.put("city1", bookingData.getCity1());
            jsonObject.put("city2", bookingData.getCity2());
            jsonObject.put("city3", bookingData.getCity3());
            jsonObject.put("city_code", bookingData.getCityCode());
            jsonObject.put("type", 7);
            jsonObject.put("city_id", payNowLayout.getVisibility() == View.VISIBLE ?
                    bookingData.getCartCityId() : "");

        } catch (JSONException e) {
            AppLogger.handleException("PAYMENT_ACTIVITY", e);
        }
        Call<PaymentGatewayResponse> call = ApiClient.getRetrofit().create(ApiInterface.class)
                .getPaymentGateway(ApiClient.jsonToRequestBody(jsonObject));
        call.enqueue(new Callback<PaymentGatewayResponse>() {
            @Override
            public void onResponse(Call<PaymentGatewayResponse> call, Response<PaymentGatewayResponse> response) {
                if (dateParser.isSuccessful(response)) {
                    CommonUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        // The list is replaced on each successful load. The cash entry, with id
                        // "0" and empty keys, is inserted first so that its tab, when built, sits
                        // at index 0, which is where updatePayAmounts looks for it.
                        paymentGateways = new ArrayList<>();
                        // The switch reflects the wallet preference the server has stored, and the
                        // booking keeps the wallet currency and the cash-mode flag for later
                        // requests.
                        walletSwitch.setChecked(response.body().isUseWallet());
                        bookingData.setCurrencyCode(response.body().getWalletCurrencyCode());
                        bookingData.setCashPaymentMode(response.body().isCashPaymentMode());
                        if (bookingData.isCashPaymentMode()) {
                            PaymentGateway paymentGateway = new PaymentGateway();
                            paymentGateway.setName(PaymentActivity.this.getResources().getString(R.string.text_cash));
                            paymentGateway.setId("0");
                            paymentGateway.setPaymentModeCash(true);
                            paymentGateway.setPaymentKey("");
                            paymentGateway.setPaymentKeyId("");
                            paymentGateways.add(paymentGateway);
                        }
                        if (response.body().getPaymentGateway() != null) {
                            paymentGateways.addAll(response.body().getPaymentGateway());
                        }
                        // Tabs are built before the balance is applied because updateWalletBalance
                        // ends in updatePayAmounts, which reads the first tab to pass the cash
                        // amount to the cash fragment.
                        setupPaymentTabs(viewPager);
                        updateWalletBalance(response.body().getWalletAmount(), response.body().getWalletCurrencyCode());
                    } else {
                        CommonUtils.showErrorCodeToast(response.body().getErrorCode(), PaymentActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<PaymentGatewayResponse> call, Throwable throwable) {
                AppLogger.handleException("PAYMENT_ACTIVITY", throwable);
                CommonUtils.dismissProgress();
            }
        });
    }

    /**
     * Uses the fragment's own tag, which is null for a fragment that has not been added yet.
     */
    private void showOrderSuccessDialog() {
        ThankYouDialogFragment thankYouDialogFragment = new ThankYouDialogFragment();
        thankYouDialogFragment.show(getSupportFragmentManager(), thankYouDialogFragment.getTag());
    }

    /**
     * Slides the history screen in from the right; onBackPressed plays the mirrored animation on
     * the way out.
     */
    private void openWalletHistory() {
        startActivity(new Intent(this, WalletHistoryActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sets default 3DS2 challenge UI settings and a timeout, registers stripeKey as the
     * publishable key, and builds the Stripe client from that configuration. Each call replaces
     * the previous client: it runs whenever a card tab is built and when a saved key is restored.
     */
    private void initStripe() {
        PaymentAuthConfig.Stripe3ds2UiCustomization uiCustomization = new PaymentAuthConfig.Stripe3ds2UiCustomization.Builder().build();
        PaymentAuthConfig.init(new PaymentAuthConfig.Builder()
                .set3ds2Config(new PaymentAuthConfig.Stripe3ds2Config.Builder()
                        .setTimeout(5) // set timeout in minutes
                        .setUiCustomization(uiCustomization)
                        .build())
                .build());

        // Configure the SDK with your Stripe publishable key so that it can make requests to the Stripe API
        PaymentConfiguration.init(PaymentActivity.this, stripeKey);
        stripe = new Stripe(this, PaymentConfiguration.getInstance(PaymentActivity.this).getPublishableKey());

    }

    /**
     * Adds pages in list order. The cash page is added only when paying. The card page also
     * configures Stripe from its gateway's key id, and the generic gateway page is the third kind.
     * Gateways with other ids get no tab. An empty list sets nothing up, so the pager keeps no
     * adapter.
     */
    private void setupPaymentTabs(ViewPager viewPager) {
        if (!paymentGateways.isEmpty()) {
            pagerAdapter = new PaymentPagerAdapter(getSupportFragmentManager());
            for (PaymentGateway gateway : paymentGateways) {
                if (TextUtils.equals(gateway.getId(), "0") && this.showPayButton) {
                    pagerAdapter.addFragment(new CashPaymentFragment(), getResources().getString(R.string.text_cash));
                }

                if (TextUtils.equals(gateway.getId(), "586f7db95847c8704f537bd5")) {
                    pagerAdapter.addFragment(new AddCardFragment(), gateway.getName());
                    stripeKey = gateway.getPaymentKeyId();
                    initStripe();
                }
                if (TextUtils.equals(gateway.getId(), "586f7db95847c8704f537bd6")) {

                    pagerAdapter.addFragment(new GatewayFragment(), gateway.getName());
                }
            }
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

            // The TabLayout's first child is the strip that holds the tab views. Each tab gets a
            // right margin and a state-list background, filled and tinted with the primary colour
            // when selected and outlined otherwise, in place of the removed indicator.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            tabLayout.setSelectedTabIndicator(null);
            for (int i = 0; i < vg.getChildCount(); i++) {
                View tabView = vg.getChildAt(i);
                if (tabView != null) {
                    ((LinearLayout.LayoutParams) tabView.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);

                    // Padding is saved first because setting a background can replace a view's
                    // padding with the drawable's; it is put back right after.
                    int paddingStart = tabView.getPaddingStart();
                    int paddingTop = tabView.getPaddingTop();
                    int paddingEnd = tabView.getPaddingEnd();
                    int paddingBottom = tabView.getPaddingBottom();
                    Drawable activeDrawable = AppCompatResources.getDrawable(this, R.drawable.shape_custom_button);
                    activeDrawable.setTint(AppColors.primaryColor);
                    Drawable inactiveDrawable = AppCompatResources.getDrawable(this, R.drawable.shape_custom_button_stroke);
                    StateListDrawable drawableBackground = new StateListDrawable();
                    drawableBackground.addState(new int[]{android.R.attr.state_selected}, activeDrawable);
                    drawableBackground.addState(StateSet.NOTHING, inactiveDrawable);
                    ViewCompat.setBackground(tabView, drawableBackground);
                    ViewCompat.setPaddingRelative(tabView, paddingStart, paddingTop, paddingEnd, paddingBottom);
                }
            }
        }
    }

    /**
     * The toolbar back action goes through onBackPressed so it plays the same exit animation.
     */
    @Override
    protected void navigateBack() {
        onBackPressed();
    }

    /**
     * Returns early if a dialog is already showing, so taps never stack dialogs. Both input types
     * are plain numbers, which accept digits only.
     */
    private void showAddWalletDialog() {
        if (this.walletDialog != null && this.walletDialog.isShowing()) {
            return;
        }
        this.walletDialog = new CustomVerificationDialog(this, getResources().getString(R.string.text_add_wallet_amount)
                , "", "", getResources().getString(R.string.text_submit), ""
                , getResources().getString(R.string.text_add_amount), false,
                InputType.TYPE_CLASS_NUMBER,
                InputType.TYPE_CLASS_NUMBER) {
            @Override
            public void onLeftClick() {
                walletDialog.dismiss();
            }

            @Override
            public void onConfirm(CustomFontEditTextView emailBox, CustomFontEditTextView amountBox) {
                String amount = amountBox.getText().toString();
                if (CommonUtils.isPositiveNumber(amount)) {
                    addWalletAmount(amountBox.getText().toString());
                    this.dismiss();
                } else {
                    amountBox.setError(PaymentActivity.this.getResources().getString(R.string.msg_plz_enter_valid_amount));
                }
            }
        };
        this.walletDialog.show();
        // Hides the soft keyboard whenever the dialog closes, whatever closed it.
        walletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PaymentActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

    }

    /**
     * Clears isWalletTopUp first so that a later Stripe result is treated as an order payment. The
     * server either reports the payment as paid, in which case the order is created at once with
     * an empty intent id, or it returns a payment method and client secret for Stripe to confirm.
     */
    private void payOrder(final boolean isPayAtPickup) {
        this.isWalletTopUp = false;
        if (selectedGateway == null)
            return;
        CommonUtils.showProgress(this, false);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("is_payment_mode_cash", selectedGateway.isPaymentModeCash());
            jsonObject.put("payment_id", selectedGateway.getId());
            jsonObject.put("order_payment_id", bookingData.getOrderPaymentId());
            jsonObject.put("delivery_type", deliveryType);
            // Courier orders (type 2) also send the delivery option chosen in the current booking.
            if (deliveryType == 2) {
                jsonObject.put("store_delivery_id", CurrentBooking.getInstance().getSelectedDeliveryId());
            }
        } catch (JSONException e) {
            AppLogger.handleException("PAYMENT_ACTIVITY", e);
        }
        Call<IsSuccessResponse> call = ApiClient.getRetrofit().create(ApiInterface.class)
                .payOrderPayment(ApiClient.jsonToRequestBody(jsonObject));

        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (dateParser.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        if (response.body().isPaymentPaid()) {
                            CommonUtils.showMessageCodeToast(response.body().getMessage(), PaymentActivity.this);
                            PaymentActivity.this.createOrder(PaymentActivity.this.deliveryType, "", isPayAtPickup);
                        } else {
                            if (!TextUtils.isEmpty(response.body().getClientSecret())) {
                                ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams
                                        .createWithPaymentMethodId(response.body().getPaymentMethod(), response.body().getClientSecret());
                                // The progress dialog is left showing on purpose; onActivityResult
                                // dismisses it when the confirmation result comes back.
                                stripe.confirmPayment(PaymentActivity.this, confirmParams);
                            } else {
                                // Without a client secret there is nothing to confirm, so the
                                // attempt ends with a failure toast.
                                CommonUtils.dismissProgress();
                                CommonUtils.showToast(PaymentActivity.this.getResources().getString(R.string.msg_payment_flied), PaymentActivity.this);
                            }
                        }
                    } else {
                        CommonUtils.dismissProgress();
                        CommonUtils.showErrorCodeToast(response.body().getErrorCode(), PaymentActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable error) {
                AppLogger.handleException("PAYMENT_ACTIVITY", error);
                CommonUtils.dismissProgress();
            }
        });

    }

    /**
     * The "paymentKeyId" key must match the one written in savePaymentKey. A restored key sets up
     * Stripe at once, since a confirmation's result can arrive before the gateways load again.
     */
    private void restorePaymentKey(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.stripeKey = savedInstanceState.getString("paymentKeyId");
            if (this.stripeKey != null) {
                initStripe();
            }
        }
    }

    /**
     * Writes the key even when it is null, so a restore that happens before any gateway has loaded
     * finds null and skips Stripe setup.
     */
    private void savePaymentKey(Bundle outState) {
        if (outState != null) {
            outState.putString("paymentKeyId", this.stripeKey);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        savePaymentKey(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Checks the amount again and stores it in walletAmount for the later intent request and
     * credit. Card top-ups are handed to the selected card tab, cash only shows a toast asking for
     * another gateway, and other ids do nothing. For example, "50" is stored as 50.0.
     */
    private void addWalletAmount(String amount) {
        if (selectedGateway == null)
            return;

        if (!CommonUtils.isPositiveNumber(amount)) {
            CommonUtils.showToast(getResources().getString(R.string.msg_plz_enter_valid_amount), this);
        } else {
            this.walletAmount = Double.parseDouble(amount);
            switch (selectedGateway.getId()) {
                case "586f7db95847c8704f537bd5":
                    // Like payNow, the cast relies on the selected tab being the card gateway's
                    // AddCardFragment.
                    AddCardFragment cardFragment = (AddCardFragment) pagerAdapter.getItem(tabLayout.getSelectedTabPosition());
                    cardFragment.proceedWithCard();
                    break;
                case "0":
                    CommonUtils.showToast(getResources().getString(R.string.msg_plz_select_other_payment_gateway), this);
                    break;
            }
        }
    }

    /**
     * Final step of a top-up, called from onActivityResult once Stripe reports success. The server
     * credits walletAmount against the given intent id and returns the new balance, which
     * updateWalletBalance shows and feeds into the pay amounts. selectedGateway and selectedCard
     * must both be set.
     */
    public void confirmWalletTopUp(final String intentId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("type", 7);
            jsonObject.put("payment_id", selectedGateway.getId());
            jsonObject.put("last_four", this.selectedCard.getLastFour());
            jsonObject.put("wallet", this.walletAmount);
            jsonObject.put("payment_intent_id", intentId);

            // Progress is shown only after the request body is built, so a JSONException leaves no
            // spinner open.
            CommonUtils.showProgress(this, false);
            Call<WalletResponse> call = ApiClient.getRetrofit().create(ApiInterface.class)
                    .getAddWalletAmount(ApiClient.jsonToRequestBody(jsonObject));
            call.enqueue(new Callback<WalletResponse>() {
                @Override
                public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
                    if (dateParser.isSuccessful(response)) {
                        CommonUtils.dismissProgress();
                        if (response.body().isSuccess()) {
                            updateWalletBalance(response.body().getWallet(), response.body().getWalletCurrencyCode());
                            CommonUtils.showMessageCodeToast(response.body().getMessage(), PaymentActivity.this);
                        } else {
                            CommonUtils.showErrorCodeToast(response.body().getErrorCode(), PaymentActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<WalletResponse> call, Throwable t) {
                    AppLogger.handleException("PAYMENT_ACTIVITY", t);
                    CommonUtils.dismissProgress();
                }
            });
        } catch (JSONException e) {
            AppLogger.handleException("PAYMENT_ACTIVITY", e);
        }
    }

    /**
     * Sets isWalletTopUp so that the confirmation result goes to confirmWalletTopUp. It then asks
     * the server for a payment intent for walletAmount and confirms it with the returned payment
     * method and client secret. Progress stays up until onActivityResult or an error dismisses it.
     */
    public void startStripePayment() {
        isWalletTopUp = true;
        CommonUtils.showProgress(this, false);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", 7);
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("server_token", sessionManager.getServerToken());
            jsonObject.put("payment_id", selectedGateway.getId());
            jsonObject.put(isWalletTopUp ? "amount" : "order_payment_id", isWalletTopUp ? this.walletAmount : this.bookingData.getOrderPaymentId());

            Call<CardsResponse> call = isWalletTopUp ? ApiClient.getRetrofit().create(ApiInterface.class)
                    .getStripPaymentIntentWallet(ApiClient.jsonToRequestBody(jsonObject)) : ApiClient.getRetrofit().create(ApiInterface.class)
                    .getStripPaymentIntent(ApiClient.jsonToRequestBody(jsonObject));
            call.enqueue(new Callback<CardsResponse>() {
                @Override
                public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                    if (dateParser.isSuccessful(response)) {
                        if (response.body().isSuccess()) {
                            ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams
                                    .createWithPaymentMethodId(response.body().getPaymentMethod(), response.body().getClientSecret());

                            stripe.confirmPayment(PaymentActivity.this, confirmParams);
                        } else {
                            CommonUtils.dismissProgress();
                            CommonUtils.showErrorCodeToast(response.body().getErrorCode(), PaymentActivity.this);
                        }
                    }


                }

                @Override
                public void onFailure(Call<CardsResponse> call, Throwable t) {
                    CommonUtils.dismissProgress();
                    AppLogger.handleException(PaymentActivity.class.getSimpleName(), t);
                }
            });
        } catch (JSONException e) {
            AppLogger.handleException("PAYMENT_ACTIVITY", e);
        }
    }

    /**
     * Receives the result of stripe.confirmPayment. Succeeded and RequiresCapture both count as
     * paid and continue to confirmWalletTopUp or createOrder, depending on isWalletTopUp. The
     * other listed statuses end the flow with a matching toast, and any unlisted status just
     * closes the progress dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handle the result of stripe.confirmPayment
        stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
            @Override
            public void onSuccess(PaymentIntentResult result) {
                CommonUtils.dismissProgress();
                PaymentIntent paymentIntent = result.getIntent();
                StripeIntent.Status status = paymentIntent.getStatus();

                if (status == StripeIntent.Status.Succeeded || status == StripeIntent.Status.RequiresCapture) {
                    // Payment completed successfully
                    if (isWalletTopUp) {
                        confirmWalletTopUp(paymentIntent.getId());
                    } else {
                        // Passes false because a card payment is never pay-at-pickup, so
                        // contactless delivery is sent as booked.
                        createOrder(deliveryType, paymentIntent.getId(), false);
                    }
                } else if (status == StripeIntent.Status.Canceled) {
                    // Payment canceled
                    CommonUtils.dismissProgress();
                    CommonUtils.showToast(PaymentActivity.this.getString(R.string.error_payment_cancel), PaymentActivity.this);
                } else if (status == StripeIntent.Status.Processing) {
                    // Payment is still processing, you can update the UI accordingly
                    CommonUtils.dismissProgress();
                    CommonUtils.showToast(PaymentActivity.this.getString(R.string.error_payment_processing), PaymentActivity.this);
                } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                    // Payment requires a new payment method
                    CommonUtils.dismissProgress();
                    CommonUtils.showToast(PaymentActivity.this.getString(R.string.error_payment_auth), PaymentActivity.this);
                } else if (status == StripeIntent.Status.RequiresAction || status == StripeIntent.Status.RequiresConfirmation) {
                    // Payment requires additional action or confirmation, you may need to handle it in your UI
                    CommonUtils.dismissProgress();
                    CommonUtils.showToast(PaymentActivity.this.getString(R.string.error_payment_action), PaymentActivity.this);
                } else {
                    CommonUtils.dismissProgress();
                }

            }

            @Override
            public void onError(Exception e) {
                CommonUtils.dismissProgress();
                // Shows the exception's own message to the user as it is.
                CommonUtils.showToast(e.getMessage(), PaymentActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddCard:
                if (addCardButton.getVisibility() == View.VISIBLE && pagerAdapter != null) {
                    // The tag holds the card tab's position, written in onTabSelected together
                    // with making this button visible, so the visibility check ensures the tag
                    // exists.
                    AddCardFragment cardFragment = (AddCardFragment) pagerAdapter.getItem((Integer) addCardButton.getTag());
                    cardFragment.showAddCardDialog();
                }
                break;
            case R.id.ivToolbarRightIcon3:
                openWalletHistory();
                break;
            case R.id.switchIsWalletUse:
                toggleWalletUse();
                break;
            case R.id.tvAddWalletAmount:
                showAddWalletDialog();
                break;
            case R.id.btnPayNow:
                payNow();
                break;

        }
    }

    protected void bindViews() {
        walletSwitch = findViewById(R.id.switchIsWalletUse);
        walletAmountText = findViewById(R.id.tvWalletAmount);
        addWalletButton = findViewById(R.id.tvAddWalletAmount);
        tabLayout = findViewById(R.id.paymentTabsLayout);
        viewPager = findViewById(R.id.paymentViewpager);
        payNowLayout = findViewById(R.id.btnPayNow);
        payTotalText = findViewById(R.id.tvPayTotal);
        payMessageText = findViewById(R.id.tvPayMessage);
        addCardButton = findViewById(R.id.tvAddCard);
        // Starts hidden and appears only while a card tab is selected.
        addCardButton.setVisibility(View.GONE);
    }

    protected void bindListeners() {
        addCardButton.setOnClickListener(this);
        addWalletButton.setOnClickListener(this);
        walletSwitch.setOnClickListener(this);
        payNowLayout.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Resolves selectedGateway again from the tab title. The add-card button is shown
                // only for card tabs, and the tab position is kept in its tag for onClick.
                selectGateway(tab.getText().toString());
                if (pagerAdapter.getItem(tab.getPosition()) instanceof AddCardFragment) {
                    addCardButton.setVisibility(View.VISIBLE);
                    addCardButton.setTag(tab.getPosition());
                } else {
                    addCardButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Splits the order total between the wallet and the chosen payment. With the wallet on, a
     * total of 100 and a balance of 30 give remaining 70, so the message says 30 comes from the
     * wallet and the total shows 70. With a balance of 150, remaining is -50, so the message shows
     * the full 100 and the total shows 0. With the wallet off the total shows 100.
     */
    private void updatePayAmounts(boolean isWalletUse, double walletAmount, double totalOrderAmount) {
        String walletText = "", totalText = "";
        double remainingAmount = totalOrderAmount - walletAmount;
        if (isWalletUse) {
            walletText = getResources().getString(R.string
                    .text_pay_amount_from_wallet
                    , (CommonUtils.formatAmount(remainingAmount > 0 ? totalOrderAmount - remainingAmount : totalOrderAmount)) + this.bookingData.getCurrency());

            totalText = CommonUtils.formatAmount
                    (remainingAmount > 0 ? remainingAmount : 0d) + this.bookingData.getCurrency();
        } else {
            totalText = CommonUtils.formatAmount(totalOrderAmount) + this.bookingData.getCurrency();
        }

        // The wallet message appears only when the wallet is in use and the pay button is shown.
        if (!TextUtils.isEmpty(walletText) && this.showPayButton) {
            payMessageText.setText(walletText);
            payMessageText.setVisibility(View.VISIBLE);
        } else {
            payMessageText.setVisibility(View.GONE);
        }
        payTotalText.setText(totalText);

        // When the first tab is the cash tab, its fragment receives the amount still to be paid in
        // cash, which never drops below 0.
        if (tabLayout != null && tabLayout.getTabCount() > 0 && TextUtils.equals(tabLayout.getTabAt(0).getText(), getResources().getString(R.string.text_cash))) {
            CashPaymentFragment firstTab = (CashPaymentFragment) pagerAdapter.getItem(0);
            if (firstTab != null) {
                firstTab.setCashAmount(isWalletUse ? (remainingAmount > 0 ? remainingAmount : 0) : totalOrderAmount);
            }
        }

    }
}
