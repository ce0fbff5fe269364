/*
 * Shows one wallet transaction, received as a Parcelable extra under the key "bundle". onCreate
 * sets the layout and toolbar and runs findViews before loadWalletDetails fills the views, so that
 * order must be kept. The toolbar title comes from the comment id. The amount's sign, color, label
 * and currency come from the wallet status. The exchange-rate row appears only when the rate is
 * not 1.
 */
package com.veldedor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.veldedor.models.datamodels.WalletHistory;
import com.veldedor.parser.DateParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.samalife.user.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

public class WalletDetailActivity extends BaseActivity {
    private TextView amountTagText;
    private TextView amountText;
    private TextView tagCurrentRateText;
    private TextView withdrawalIdText;
    private TextView transactionDateText;
    private TextView transactionTimeText;
    private TextView currentRateText;
    private TextView totalWalletAmountText;
    private TextView descriptionText;
    private WalletHistory walletHistory;


    private void loadWalletDetails() {

        Bundle extras = getIntent().getExtras();
        // With no extras, the method returns early and every view keeps its layout text.
        if (extras == null) return;
        walletHistory = extras.getParcelable("bundle");
        setToolbarTitle(getWalletStatusText(walletHistory.getWalletCommentId()));
        applyStatusAmounts(walletHistory.getWalletStatus());
        // Shows the localized id label, one space, then the unique id.
        withdrawalIdText.setText(getResources().getString(R.string.text_id) + " " + walletHistory.getUniqueId());
        try {

            // createdAt is parsed once with the input format and re-formatted into separate date
            // and time strings. On a ParseException both fields keep their layout text and the
            // method goes on.
            Date createdDate = DateParser.getInstance().inputDateFormat.parse(walletHistory.getCreatedAt());
            transactionDateText.setText(DateParser.getInstance().dateFormat.format(createdDate));
            transactionTimeText.setText(DateParser.getInstance().timeFormat.format(createdDate));

        } catch (ParseException e) {
            AppLogger.handleException(WalletDetailActivity.class.getName(), e);
        }
        descriptionText.setText(walletHistory.getWalletDescription());

        // A rate of exactly 1 hides the label and value. Otherwise a rate of 0.92341 from USD to
        // EUR shows as "1USD (0.9234EUR)", rounded to four decimals with no space after the 1.
        if(walletHistory.getCurrentRate() == 1) {
            tagCurrentRateText.setVisibility(View.GONE);
            currentRateText.setVisibility(View.GONE);
        } else {
            tagCurrentRateText.setVisibility(View.VISIBLE);
            currentRateText.setVisibility(View.VISIBLE);
            DecimalFormat decimalFormat = new DecimalFormat("0.0000");
            currentRateText.setText("1" + walletHistory.getFromCurrencyCode() + " (" + decimalFormat.format(walletHistory.getCurrentRate()) + walletHistory.getToCurrencyCode() + ")");
        }
    }

    /**
     * Maps comment ids 1 through 8 to localized titles. Any other id, including 0, yields the
     * literal "NA" as the toolbar title.
     */
    private String getWalletStatusText(int walletCommentId){
        switch (walletCommentId){
            case 1:
                return getResources().getString(R.string.text_wallet_status_added_by_admin);
            case 2:
                return getResources().getString(R.string.text_wallet_status_added_by_card);
            case 3:
                return getResources().getString(R.string.text_wallet_status_added_by_referral);
            case 4:
                return getResources().getString(R.string.text_wallet_status_order_charged);
            case 5:
                return getResources().getString(R.string.text_wallet_status_order_refund);
            case 6:
                return getResources().getString(R.string.text_wallet_status_order_profit);
            case 7:
                return getResources().getString(R.string.text_wallet_status_order_cancellation_charge);
            case 8:
                return getResources().getString(R.string.text_wallet_status_wallet_request_charge);

        }
        return "NA";
    }

    /**
     * Statuses 1, 3 and 5 render as an addition with a leading + and the to-currency code.
     * Statuses 2, 4, 6, 8 and 10 render as a deduction with - and the from-currency code. Any
     * other status leaves the amount, tag and total views unchanged.
     */
    private void applyStatusAmounts(int walletStatus) {
        switch (walletStatus) {
            case 5:
            case 3:
            case 1:
                amountText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_wallet_added, null));
                amountTagText.setText(getResources().getString(R.string.text_added_amount));
                amountText.setText("+" + CommonUtils.formatAmount(walletHistory.getAddedWallet()) + " " + walletHistory.getToCurrencyCode());
                // The running total uses the same currency code as the amount in this branch.
                totalWalletAmountText.setText(CommonUtils.formatAmount(walletHistory.getTotalWalletAmount()) + " " + walletHistory.getToCurrencyCode());

                break;
            case 8:
            case 4:
            case 2:
            case 10:
            case 6:
                amountText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_wallet_deduct, null));
                amountTagText.setText(getResources().getString(R.string.text_deducted_amount));
                // Deductions also read getAddedWallet; only the color, label, sign and currency
                // code differ from the addition branch.
                amountText.setText("-" + CommonUtils.formatAmount(walletHistory.getAddedWallet()) + " " + walletHistory.getFromCurrencyCode());
                totalWalletAmountText.setText(CommonUtils.formatAmount(walletHistory.getTotalWalletAmount()) + " " + walletHistory.getFromCurrencyCode());
                break;
            default:
                break;
        }
    }

    @Override
    protected void navigateBack() {
        // Toolbar back goes through onBackPressed so the reverse slide animation also runs.
        onBackPressed();
    }

    protected void findViews() {
        totalWalletAmountText = findViewById(R.id.tvTotalWalletAmount);
        amountText = findViewById(R.id.tvAmount);
        withdrawalIdText = findViewById(R.id.tvWithdrawalID);
        transactionDateText = findViewById(R.id.tvTransactionDate);
        transactionTimeText = findViewById(R.id.tvTransactionTime);
        currentRateText = findViewById(R.id.tvCurrentRate);
        descriptionText = findViewById(R.id.tvDescription);
        tagCurrentRateText = findViewById(R.id.tvTagCurrentRate);
        amountTagText = findViewById(R.id.tvAmountTag);
    }

    /**
     * Empty; this screen attaches no listeners.
     */
    protected void setupListeners() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the right-to-left slide that WalletHistoryActivity uses when it opens this
        // screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        setupToolbar();
        findViews();
        setupListeners();
        // Runs last because it writes into views found by findViews and sets the title on the
        // toolbar prepared by setupToolbar.
        loadWalletDetails();
    }

    /**
     * Empty; no view on this screen registers this activity as its click listener.
     */
    @Override
    public void onClick(View view) {

    }
}
