/*
 * Robolectric tests of PaymentActivity reached through a real checkout. Each test signs in, fills
 * and checks out a cart, then opens payments from the cart's Pay button or bare for the wallet. It
 * waits for the gateway tabs, then works the tabs, the wallet switch, the card and top-up dialogs,
 * and Pay now. Results are checked by reading back server.payments, server.orders and
 * server.carts. Stripe.setNextOutcome decides whether the next card confirmation succeeds. It is
 * reset to null before each test, so confirmations are refused until a test sets Succeeded.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.samalife.user.R;
import com.stripe.android.Stripe;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardMultilineWidget;
import com.veldedor.fragment.AddCardFragment;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentActivityTest extends AppTestBase {

    /**
     * Replaced on every open; helpers such as tabs and text always read the most recent screen.
     */
    private PaymentActivity activity;
    /**
     * The checkout screen; its next started Intent is the one open(true) uses.
     */
    private CartActivity cart;
    /**
     * Captured right after checkout, because a cash payment later clears the cart id in
     * CurrentBooking to "".
     */
    private String cartId;

    @Before
    public void checkOutAsAnna() {
        checkOutAs(ANNA);
        // A null outcome makes card confirmations refuse, as the refusal toasts in the card tests
        // show.
        Stripe.setNextOutcome(null);
    }

    /** The user's checkout of a Rice 5kg of Marché Sandaga: 57 and 3 of delivery. */
    private void checkOutAs(String userId) {
        signIn(userId);
        cart = checkOut(fillCart(openHome(), 0, 1));
        // Read here, before any payment, so placed() can still find the order after the cart is
        // cleared.
        cartId = CurrentBooking.getInstance().getCartId();
    }

    /** The order the stand-in placed from the cart, or null. */
    private JsonObject placed() {
        // Scans every order and skips those without cart_id. Returns null when none match, which
        // the card test uses to show that a refused payment placed nothing.
        for (int i = 0; i < server.orders.data.getAsJsonArray("orders").size(); i++) {
            JsonObject order = server.orders.data.getAsJsonArray("orders").get(i).getAsJsonObject();
            if (order.has("cart_id") && order.get("cart_id").getAsString().equals(cartId)) {
                return order;
            }
        }
        return null;
    }

    private JsonObject user(String id) {
        // The live record the server answers from; edits here change the next response.
        return server.payments.data.getAsJsonObject("users").getAsJsonObject(id);
    }

    /** Opens payments for the cart (the checkout's Pay) or for the wallet alone (no extras), once the gateways arrived. */
    private PaymentActivity open(boolean pay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        // For an order, the Intent is the one the cart started, so its extras come from the
        // checkout. The bare Intent has no extras, which puts the screen in wallet mode. This
        // branch needs cart from checkOutAs.
        if (pay) {
            cart.findViewById(R.id.btnPay).performClick();
            intent = shadowOf(cart).getNextStartedActivity();
        }
        activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // Tabs appear only once the gateways have arrived. When the server refuses, this wait
        // never succeeds, which is why the token test builds the screen itself.
        waitFor(() -> tabs().getTabCount() > 0);
        return activity;
    }

    private TabLayout tabs() {
        return activity.findViewById(R.id.paymentTabsLayout);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Reset after a match, so a later wait for the same text cannot succeed on this old toast.
        ShadowToast.reset();
    }

    /** Selects the card tab and waits for the saved cards. */
    private AddCardFragment cardTab(int cards) {
        // Position 1, because opened for an order, the cash tab comes first.
        return cardTab(1, cards);
    }

    private AddCardFragment cardTab(int position, int cards) {
        tabs().getTabAt(position).select();
        // A one-element array lets the lambda store its find. The loop keeps the last
        // AddCardFragment listed. The wait ends only once its cards list, null before loading, has
        // the expected size.
        AddCardFragment[] tab = new AddCardFragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof AddCardFragment) tab[0] = (AddCardFragment) f;
            }
            return tab[0] != null && tab[0].cards != null && tab[0].cards.size() == cards;
        });
        return tab[0];
    }

    private View cardRow(AddCardFragment tab, int position) {
        RecyclerView list = tab.getView().findViewById(R.id.rcvStripCards);
        // A view holder exists only after the RecyclerView has bound that row, so this waits for
        // the bind.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Dialog addCard(String name) {
        activity.findViewById(R.id.tvAddCard).performClick();
        // The latest dialog is taken to be the one the add-card click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCardHolderName)).setText(name);
        CardMultilineWidget card = dialog.findViewById(R.id.stripeCard);
        // The tests later expect this card to be stored with last_four "5556".
        card.setCardNumber("4000056655665556");
        card.setExpiryDate(12, 2040);
        card.setCvcCode("123");
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        // Returned so the caller can check whether validation kept it open or it closed.
        return dialog;
    }

    private Dialog topUp(String amount) {
        activity.findViewById(R.id.tvAddWalletAmount).performClick();
        // The latest dialog is taken to be the top-up dialog the click just opened. The returned
        // dialog tells the caller whether the amount passed validation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDialogEditTextTwo)).setText(amount);
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        return dialog;
    }

    private ThankYouDialogFragment thankYou() {
        // Same array trick as cardTab. The wait ends only once the sheet's dialog is actually
        // showing, not merely added.
        ThankYouDialogFragment[] sheet = new ThankYouDialogFragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ThankYouDialogFragment) sheet[0] = (ThankYouDialogFragment) f;
            }
            return sheet[0] != null && sheet[0].getDialog() != null && sheet[0].getDialog().isShowing();
        });
        return sheet[0];
    }

    @Test
    public void openPaymentsForOrderAndForWalletShowsGatewaysBalanceAndSwitch() {
        open(true);
        assertEquals(3, tabs().getTabCount());
        assertEquals("Cash", tabs().getTabAt(0).getText().toString());
        assertEquals("Card", tabs().getTabAt(1).getText().toString());
        assertEquals("Mobile money", tabs().getTabAt(2).getText().toString());
        // Cash is selected on opening, with gateway id "0".
        assertEquals("0", activity.selectedGateway.getId());
        // The trailing space is part of the displayed balance text.
        assertEquals("USD 50 ", text(R.id.tvWalletAmount));
        SwitchCompat wallet = activity.findViewById(R.id.switchIsWalletUse);
        assertTrue(wallet.isEnabled());
        assertFalse(wallet.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPayNow).getVisibility());
        // 57 for the rice plus 3 of delivery gives 60.
        assertEquals("60 $", text(R.id.tvPayTotal));
        assertEquals("Pay 60 $ in cash on delivery", text(R.id.tvPayCashMessage));
        assertEquals(View.GONE, activity.findViewById(R.id.tvAddCard).getVisibility());

        // Opened bare, the cash tab is dropped, so only two tabs remain and the card gateway is
        // selected. Pay now hides and add card shows.
        open(false);
        assertEquals(2, tabs().getTabCount());
        assertEquals("Card", tabs().getTabAt(0).getText().toString());
        assertEquals("586f7db95847c8704f537bd5", activity.selectedGateway.getId());
        assertEquals(View.GONE, activity.findViewById(R.id.btnPayNow).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvAddCard).getVisibility());

        // With cash mode off on the server, cash is dropped even for an order.
        server.payments.data.addProperty("is_cash_payment_mode", false);
        open(true);
        assertEquals("Card", tabs().getTabAt(0).getText().toString());
        assertEquals(2, tabs().getTabCount());
    }

    @Test
    public void toggleWalletUseMovesAmountsAndRefusalRevertsSwitch() {
        open(true);
        SwitchCompat wallet = activity.findViewById(R.id.switchIsWalletUse);
        // The switch goes to the server first; the message appears only after it answers. 60 minus
        // the 50 in the wallet leaves 10 for cash.
        wallet.performClick();
        waitFor(() -> activity.findViewById(R.id.tvPayMessage).getVisibility() == View.VISIBLE);
        assertTrue(user(ANNA).getAsJsonObject("wallet").get("is_use_wallet").getAsBoolean());
        assertEquals("50 $ will be paid from your wallet", text(R.id.tvPayMessage));
        assertEquals("10 $", text(R.id.tvPayTotal));
        assertEquals("Pay 10 $ in cash on delivery", text(R.id.tvPayCashMessage));

        wallet.performClick();
        waitFor(() -> activity.findViewById(R.id.tvPayMessage).getVisibility() == View.GONE);
        assertFalse(user(ANNA).getAsJsonObject("wallet").get("is_use_wallet").getAsBoolean());
        assertEquals("60 $", text(R.id.tvPayTotal));

        // With a zero balance, the server refuses; the toast comes and the switch is turned back
        // off.
        user(ANNA).getAsJsonObject("wallet").addProperty("amount", 0);
        wallet.performClick();
        waitForToast("Your wallet has no balance to use.");
        assertFalse(wallet.isChecked());
    }

    @Test
    public void cardTabListsSavedCardsAndAddsOneOnlyWhenSetupSucceeds() {
        open(true);
        // This user has two saved cards, and the first one becomes the selected card.
        AddCardFragment tab = cardTab(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvAddCard).getVisibility());
        assertEquals("**** 4242", ((TextView) cardRow(tab, 0).findViewById(R.id.tvCardNumber)).getText().toString());
        assertEquals("4242", activity.selectedCard.getLastFour());

        // A name of only a space counts as invalid: the dialog stays open and shows the error.
        Dialog dialog = addCard(" ");
        assertTrue(dialog.isShowing());
        assertEquals("Please enter a valid name.", ((TextInputLayout) dialog.findViewById(R.id.tiCardholderName)).getError().toString());

        // A valid name closes the dialog before the card setup is confirmed. Because the outcome
        // is refused, the server still stores two cards.
        dialog = addCard("Ada Payer");
        assertFalse(dialog.isShowing());
        waitForToast("The payment was not authorised. Please try another card.");
        assertEquals(2, user(ANNA).getAsJsonArray("cards").size());

        Stripe.setNextOutcome(StripeIntent.Status.Succeeded);
        addCard("Ada Payer");
        waitForToast("Card added.");
        // The new card is appended on the server at index 2, and the screen's list grows from 2 to
        // 3.
        assertEquals(3, tab.cards.size());
        JsonArray stored = user(ANNA).getAsJsonArray("cards");
        assertEquals("5556", stored.get(2).getAsJsonObject().get("last_four").getAsString());
        assertEquals("Visa", stored.get(2).getAsJsonObject().get("card_type").getAsString());
        assertTrue(stored.get(2).getAsJsonObject().get("payment_method").getAsString().startsWith("pm_"));
    }

    @Test
    public void makeCardDefaultAndDeleteOneAfterConfirming() {
        open(true);
        AddCardFragment tab = cardTab(2);
        // Clicking a row makes that card the default on the server and the selected card on
        // screen.
        cardRow(tab, 1).performClick();
        waitFor(() -> "5100".equals(activity.selectedCard.getLastFour()));
        JsonArray stored = user(ANNA).getAsJsonArray("cards");
        assertFalse(stored.get(0).getAsJsonObject().get("is_default").getAsBoolean());
        assertTrue(stored.get(1).getAsJsonObject().get("is_default").getAsBoolean());

        cardRow(tab, 0).findViewById(R.id.ivDeleteCard).performClick();
        // The left button dismisses the confirmation, so no card is removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogAlertLeft).performClick();
        assertEquals(2, tab.cards.size());
        cardRow(tab, 0).findViewById(R.id.ivDeleteCard).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) confirm.findViewById(R.id.tvDialogAlertMessage)).getText().toString());
        confirm.findViewById(R.id.btnDialogAlertRight).performClick();
        waitForToast("Card deleted.");
        assertEquals(1, tab.cards.size());
        // Deleting row 0 leaves the second card. The selection stays on 5100, the default set
        // above.
        assertEquals("card-5-2", user(ANNA).getAsJsonArray("cards").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("5100", activity.selectedCard.getLastFour());
    }

    /** With the card tab last, leaving it for the cash tab drops its view; coming back lists the cards again. */
    @Test
    public void cardTabOpenedAgainAfterItsViewWasDroppedListsCards() {
        JsonArray gateways = server.payments.data.getAsJsonArray("gateways");
        // Moving the first gateway entry to the end puts the card tab last, at position 2, which
        // is where the test selects it.
        gateways.add(gateways.remove(0));
        open(true);
        AddCardFragment tab = cardTab(2, 2);
        tabs().getTabAt(0).select();
        // Running queued main-thread work lets the switch to tab 0 finish, including dropping the
        // card tab's view, before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(tab.getView());
        tabs().getTabAt(2).select();
        waitFor(() -> tab.getView() != null);
        assertEquals("**** 4242", ((TextView) cardRow(tab, 0).findViewById(R.id.tvCardNumber)).getText().toString());
    }

    /** The card confirmation's answer reaches a payments screen rebuilt meanwhile, before its gateways load again. */
    @Test
    public void cardConfirmationAnswerAfterScreenRebuiltIsTaken() {
        open(true);
        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);
        // Built only to create(), from saved state, so its gateways are not loaded yet.
        PaymentActivity rebuilt = Robolectric.buildActivity(PaymentActivity.class, activity.getIntent()).create(state).get();
        // Delivers a cancelled result with request code 50000 and no data. There is no assertion,
        // so the test passes as long as this call does not throw.
        rebuilt.onActivityResult(50000, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void topUpWalletRefusesBadAmountAndCashAndGrowsBalanceOnlyWhenPaid() {
        open(true);
        // An empty amount and 0 are both refused: the dialog stays open with the field error. The
        // left button then closes it before the next try.
        for (String bad : new String[]{"", "0"}) {
            Dialog dialog = topUp(bad);
            assertTrue(dialog.isShowing());
            assertEquals("Please enter a valid amount.", ((EditText) dialog.findViewById(R.id.etDialogEditTextTwo)).getError().toString());
            dialog.findViewById(R.id.btnDialogAlertLeft).performClick();
        }
        // A valid amount closes the dialog, but with cash selected the top-up is refused by toast.
        assertFalse(topUp("25").isShowing());
        waitForToast("Cash cannot add money to the wallet. Please select another payment gateway.");

        cardTab(2);
        topUp("25");
        waitForToast("The payment was not authorised. Please try another card.");
        // A refused confirmation leaves the balance at 50.
        assertEquals(50, user(ANNA).getAsJsonObject("wallet").get("amount").getAsDouble(), 0);

        Stripe.setNextOutcome(StripeIntent.Status.Succeeded);
        topUp("25");
        waitForToast("Wallet amount added.");
        // 50 plus the 25 paid by card gives 75, on screen and on the server.
        assertEquals("USD 75 ", text(R.id.tvWalletAmount));
        JsonObject wallet = user(ANNA).getAsJsonObject("wallet");
        assertEquals(75, wallet.get("amount").getAsDouble(), 0);
        JsonArray history = user(ANNA).getAsJsonArray("history");
        // The top-up appends a fourth history entry recording 25 added, with comment id 2.
        assertEquals(4, history.size());
        assertEquals(25, history.get(3).getAsJsonObject().get("added_wallet").getAsDouble(), 0);
        assertEquals(2, history.get(3).getAsJsonObject().get("wallet_comment_id").getAsInt());
    }

    @Test
    public void payNowWithCashPlacesOrderClearsCartAndTrackOpensOrders() {
        open(true);
        // Cash needs no card confirmation, so the order is placed and the thank-you sheet shown
        // directly.
        activity.findViewById(R.id.btnPayNow).performClick();
        ThankYouDialogFragment sheet = thankYou();
        JsonObject order = placed();
        assertTrue(order.getAsJsonObject("order_payment").get("is_payment_mode_cash").getAsBoolean());
        assertEquals(ANNA, order.get("user_id").getAsString());
        assertEquals("Rice 5kg", order.getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonArray("items")
                .get(0).getAsJsonObject().get("item_name").getAsString());
        // Placing the order removes the cart on the server and clears the local cart id.
        assertNull(server.carts.cart("cart_id", cartId));
        assertEquals("", CurrentBooking.getInstance().getCartId());
        // The sheet cannot be cancelled, so the user must choose track or close.
        assertFalse(shadowOf(sheet.getDialog()).isCancelable());

        sheet.getDialog().findViewById(R.id.btnTrackYourOrder).performClick();
        assertEquals(OrdersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payNowWithCardAndWalletConfirmsPaymentThenPlacesOrderAndCloseGoesHome() {
        // Set on the server before opening, so the screen starts with the wallet in use.
        user(ANNA).getAsJsonObject("wallet").addProperty("is_use_wallet", true);
        open(true);
        cardTab(2);
        activity.findViewById(R.id.btnPayNow).performClick();
        waitForToast("The payment was not authorised. Please try another card.");
        // A refused confirmation places no order.
        assertNull(placed());

        Stripe.setNextOutcome(StripeIntent.Status.Succeeded);
        activity.findViewById(R.id.btnPayNow).performClick();
        ThankYouDialogFragment sheet = thankYou();
        JsonObject order = placed();
        assertTrue(order.get("payment_intent_id").getAsString().startsWith("pi_"));
        // The wallet pays 50 and drops to 0. The rest goes through the card, whose payment intent
        // id is stored on the order.
        assertEquals(50, order.get("wallet_payment").getAsDouble(), 0);
        assertEquals(0, user(ANNA).getAsJsonObject("wallet").get("amount").getAsDouble(), 0);

        sheet.getDialog().findViewById(R.id.btnDialogAlertLeft).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payByCardWithoutSavedCardIsRefused() {
        // This user has no saved cards. cardTab(0) waits for an empty list, and the empty view
        // shows.
        checkOutAs(KARIM);
        open(true);
        AddCardFragment tab = cardTab(0);
        waitFor(() -> tab.getView().findViewById(R.id.ivEmpty).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnPayNow).performClick();
        waitForToast("Please add a card first.");
        // A refused Pay now leaves the cart without any payment recorded.
        assertFalse(server.carts.cart("cart_id", cartId).has("payment"));
    }

    @Test
    public void serverRefusesAWrongSessionToken() {
        // The server rejects this token, so the gateway request fails.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setToken("stolen-token");
        activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // Waits for any toast, since open() would wait for tabs that never come. The gateways stay
        // null and no tabs are made.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(activity.paymentGateways);
        assertEquals(0, tabs().getTabCount());
    }
}
