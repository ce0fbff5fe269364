/*
 * Checks the wallet history list and the detail screen it opens. The first test signs a user in,
 * builds the history activity and waits for its rows to load. It then reads the rows back, taps
 * one to capture the started intent, and builds the detail activity from that intent. The second
 * test skips the list and gives the detail screen a row parsed from JSON. The third checks the
 * empty state for a user who has no entries.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.samalife.user.R;
import com.veldedor.models.datamodels.WalletHistory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WalletHistoryActivityTest extends AppTestBase {

    /**
     * Signs in before building, so the activity loads data for that user; setup() takes the
     * activity through create, start and resume.
     */
    private WalletHistoryActivity open(String userId) {
        signIn(userId);
        return Robolectric.buildActivity(WalletHistoryActivity.class).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Builds the detail screen from a captured or hand-made intent, so a test can inspect it
     * without a real launch.
     */
    private WalletDetailActivity detail(Intent intent) {
        return Robolectric.buildActivity(WalletDetailActivity.class, intent).setup().get();
    }

    @Test
    public void walletHistoryListsNewestFirstAndTapOpensDetail() {
        WalletHistoryActivity history = open(ANNA);
        RecyclerView list = history.findViewById(R.id.rcvWalletData);
        // Rows arrive asynchronously; once adapter position 2 has a holder, the three rows read
        // below are laid out.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(View.GONE, history.findViewById(R.id.ivEmpty).getVisibility());
        // Rows come newest first, so the ids descend 13, 12, 11.
        assertEquals("ID 13", text(list.getChildAt(0), R.id.tvWalletId));
        assertEquals("ID 12", text(list.getChildAt(1), R.id.tvWalletId));
        assertEquals("ID 11", text(list.getChildAt(2), R.id.tvWalletId));
        // A list row puts one space before the currency and shows the ISO timestamp as day, short
        // month name and year.
        assertEquals("-10 USD", text(list.getChildAt(0), R.id.tvWalletHistoryAmount));
        assertEquals("20 May 2024", text(list.getChildAt(0), R.id.tvWalletDate));

        // Under Robolectric, tapping the second row (id 12) only records the started intent, so it
        // is read back and replayed into detail().
        ListHost.touch(list, 1);
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(WalletDetailActivity.class.getName(), opened.getComponent().getClassName());
        WalletDetailActivity detail = detail(opened);
        View root = detail.getWindow().getDecorView();
        assertEquals("Added by referral", text(root, R.id.tvToolbarTitle));
        assertEquals("ID 12", text(root, R.id.tvWithdrawalID));
        assertEquals("Added amount", text(root, R.id.tvAmountTag));
        // The detail screen puts two spaces before the currency, unlike the list row, and adds a
        // sign: + here, and - for the deduction in the next test.
        assertEquals("+30  USD", text(root, R.id.tvAmount));
        assertEquals(ContextCompat.getColor(detail, R.color.color_app_wallet_added),
                ((TextView) detail.findViewById(R.id.tvAmount)).getCurrentTextColor());
        assertEquals("60  USD", text(root, R.id.tvTotalWalletAmount));
        assertEquals("10 Apr 2024", text(root, R.id.tvTransactionDate));
        assertEquals("Referral of a friend", text(root, R.id.tvDescription));
        // With a rate other than 1, the rate line stays visible and the rate is printed with four
        // decimals.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvCurrentRate).getVisibility());
        assertEquals("1EUR (1.0850USD)", text(root, R.id.tvCurrentRate));
    }

    @Test
    public void walletDetailOfADeductionAtRateOneHidesTheRate() {
        // The row is built straight from JSON, bypassing the list, and handed over under the
        // "bundle" extra that the detail screen reads.
        WalletHistory row = new Gson().fromJson("{\"unique_id\":13,\"created_at\":\"2024-05-20T08:30:00.000Z\","
                + "\"wallet_status\":4,\"wallet_comment_id\":9,\"added_wallet\":10,\"total_wallet_amount\":50,"
                + "\"current_rate\":1,\"from_currency_code\":\"USD\",\"to_currency_code\":\"EUR\"}", WalletHistory.class);
        WalletDetailActivity detail = detail(new Intent(RuntimeEnvironment.getApplication(), WalletDetailActivity.class)
                .putExtra("bundle", row));
        View root = detail.getWindow().getDecorView();
        // For this row the screen shows NA as the title, and the amount tag, sign and colour
        // switch to their deduction variants.
        assertEquals("NA", text(root, R.id.tvToolbarTitle));
        assertEquals("Deducted amount", text(root, R.id.tvAmountTag));
        assertEquals("-10  USD", text(root, R.id.tvAmount));
        assertEquals(ContextCompat.getColor(detail, R.color.color_app_wallet_deduct),
                ((TextView) detail.findViewById(R.id.tvAmount)).getCurrentTextColor());
        // When current_rate is exactly 1, both the rate value and its label are hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tvCurrentRate).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tvTagCurrentRate).getVisibility());
    }

    @Test
    public void walletHistoryEmptyShowsEmptyView() {
        // This user has no wallet entries, so the wait ends once the empty image appears; by then
        // the list itself must be gone.
        WalletHistoryActivity history = open(KARIM);
        waitFor(() -> history.findViewById(R.id.ivEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.rcvWalletData).getVisibility());
    }
}
