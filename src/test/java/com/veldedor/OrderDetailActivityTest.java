/*
 * Robolectric tests of OrderDetailActivity against the server fixture from AppTestBase. Live
 * orders are opened with a parcelled Order carrying only an id and store name, and past orders
 * with isShowHistory plus an order_id. The tests check status steps, times, buttons, the cancel
 * dialog, code sharing, the pickup photo, delivery-man tracking, the invoice, feedback, the item
 * sheet, courier photos and server refusals. The helpers keep the ActivityController in the
 * controller field so a test can pause and resume or relaunch. Waits poll activeOrder or
 * orderHistoryDetail, which the activity fills once its request returns, and server state is read
 * and changed through serverOrder.
 */
package com.veldedor;

import static com.veldedor.ListHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.samalife.user.R;
import com.veldedor.fragment.CartActionListener;
import com.veldedor.fragment.FeedbackBottomSheet;
import com.veldedor.fragment.OrderInvoiceFragment;
import com.veldedor.fragment.ProviderTrackFragment;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.singleton.OrderEdit;
import com.veldedor.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class OrderDetailActivityTest extends AppTestBase {

    /**
     * Controller of the most recently launched activity; each launch helper overwrites it.
     */
    private ActivityController<OrderDetailActivity> controller;

    @Before
    public void logIn() {
        signIn(ANNA);
    }

    /** Opens a live order as its list does, and waits for its status. */
    private OrderDetailActivity openLive(String orderId) {
        // launchLive returns before the order request completes, so this wait is what guarantees
        // activeOrder is set.
        launchLive(orderId);
        waitFor(() -> controller.get().activeOrder != null);
        return controller.get();
    }

    /**
     * The parcelled Order holds only an id and a store name. Until the server answers, the toolbar
     * shows "Store of <id>", which serverRefusesAWrongTokenAndAnotherUsersOrder relies on when the
     * answer never comes.
     */
    private OrderDetailActivity launchLive(String orderId) {
        Order order = new Order();
        order.setId(orderId);
        order.setStoreName("Store of " + orderId);
        controller = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order", order)).setup();
        return controller.get();
    }

    private OrderDetailActivity openPast(String orderId) {
        controller = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                        .putExtra("isShowHistory", true).putExtra("order_id", orderId)).setup();
        // Past orders fill orderHistoryDetail rather than activeOrder, so the wait targets that
        // field.
        waitFor(() -> controller.get().orderHistoryDetail != null);
        return controller.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the raw View constant (VISIBLE, INVISIBLE or GONE) for direct comparison.
     */
    private static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private <T extends Fragment> T sheet(OrderDetailActivity activity, Class<T> type) {
        // Idling the main looper first commits any pending show() transaction. Without it, a sheet
        // opened by the last click would not be found yet.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Null means no fragment of that type is attached, which the tests use to assert that a
        // sheet never opened or has closed.
        return null;
    }

    private JsonObject serverOrder(String id) {
        return server.orders.order(id);
    }

    /** True when the step is drawn active: active steps take the strong text colour. */
    private static boolean active(View root, int id) {
        // The step ids are cast to TextView, so the views behind ids such as ivOrderAccepted must
        // be TextViews for this check to run.
        return ((TextView) root.findViewById(id)).getCurrentTextColor()
                == root.getResources().getColor(R.color.color_app_text_dark, null);
    }

    @Test
    public void openLiveOrderShowsStepsTimesEtaButtonsAndRefreshesOnResume() {
        OrderDetailActivity activity = openLive("ord-2");
        View root = activity.getWindow().getDecorView();
        assertEquals("Order #1002", text(root, R.id.tvToolbarTitle));
        // For ord-2, the first three steps are active and the received step is not, so only the
        // last step's time view stays GONE.
        assertTrue(active(root, R.id.ivOrderAccepted) && active(root, R.id.ivOrderReady) && active(root, R.id.ivDeliverymanOneTheWay));
        assertFalse(active(root, R.id.ivOrderReceived));
        assertTrue(text(root, R.id.tvOrderAcceptedTime).endsWith("Mar 2026"));
        assertEquals(View.VISIBLE, shown(root, R.id.tvDeliveryManOneTime));
        assertEquals(View.GONE, shown(root, R.id.tvOrderReceivedTime));
        // Live orders show the ETA as hours and minutes; past orders use the shorter "0 : 35" form
        // checked later.
        assertEquals("0hr : 12min", text(root, R.id.tvEta));
        assertEquals("Marché Sandaga", text(root, R.id.tvStoreName));
        assertEquals(View.GONE, shown(root, R.id.btnCancelOrder));
        assertEquals(View.VISIBLE, shown(root, R.id.btnGetCode));
        assertEquals(View.GONE, shown(root, R.id.btnCourierPickupCode));
        assertEquals(View.GONE, shown(root, R.id.btnViewInvoice));
        assertEquals(View.VISIBLE, shown(root, R.id.ivToolbarRightIcon3));

        // Both statuses are changed on the server, and the pause/resume cycle makes the activity
        // refetch, which reveals the invoice and rating buttons and hides ivToolbarRightIcon3.
        serverOrder("ord-2").addProperty("order_status", 25);
        serverOrder("ord-2").addProperty("delivery_status", 25);
        controller.pause().resume();
        waitFor(() -> activity.activeOrder.getOrderStatus() == 25);
        assertTrue(active(root, R.id.ivOrderReceived));
        assertEquals(View.VISIBLE, shown(root, R.id.btnViewInvoice));
        assertEquals(View.VISIBLE, shown(root, R.id.btnRateUsDeliveryman));
        assertEquals(View.VISIBLE, shown(root, R.id.btnRateUsStore));
        assertEquals(View.GONE, shown(root, R.id.ivToolbarRightIcon3));
    }

    @Test
    public void openPastOrderShowsDateStoreStatusAndInvoiceButton() {
        OrderDetailActivity activity = openPast("ord-4");
        View root = activity.getWindow().getDecorView();
        assertEquals("Order #1004", text(root, R.id.tvToolbarTitle));
        assertEquals(View.VISIBLE, shown(root, R.id.tvOrderDate));
        // The actual text is the failure message. The pattern accepts either of two adjacent day
        // numbers.
        assertTrue(text(root, R.id.tvOrderDate), text(root, R.id.tvOrderDate).matches("1[45]th .*, 1[45] Feb 2026"));
        assertEquals("Boulangerie Jaune", text(root, R.id.tvStoreName));
        assertEquals("Rue Carnot, Dakar", text(root, R.id.tvStoreAddress));
        assertTrue(active(root, R.id.ivOrderReceived));
        assertEquals(View.VISIBLE, shown(root, R.id.btnViewInvoice));
        assertEquals(View.VISIBLE, shown(root, R.id.btnDeliveryDetail));
        assertEquals(View.GONE, shown(root, R.id.btnCancelOrder));
        assertEquals(View.GONE, shown(root, R.id.ivToolbarRightIcon3));
        assertEquals("0 : 35", text(root, R.id.tvEta));
        // Loading the history detail also fills the OrderEdit singleton: this is the second item
        // of the first product.
        assertEquals("Croissant", OrderEdit.getInstance().getCartProducts().get(0).getItems().get(1).getItemName());
        // Tracking opens for a past order as well, and the distance appears with two decimals and
        // a "km" suffix.
        activity.findViewById(R.id.btnDeliveryManDetail).performClick();
        View track = sheet(activity, ProviderTrackFragment.class).getView();
        assertEquals("Moussa Diop", text(track, R.id.tvProviderName));
        assertEquals("5.10km", text(track, R.id.tvDistance));
    }

    @Test
    public void cancelWithChosenReasonChangesServerStatusAndCloses() {
        OrderDetailActivity activity = openLive("ord-1");
        activity.findViewById(R.id.btnCancelOrder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ord-1 carries no cancellation charge, so the charge line is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvCharge).getVisibility());
        dialog.findViewById(R.id.rbReasonTwo).performClick();
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        // The activity finishes only after the server accepts the cancel; the server then holds
        // status 101 and the text of the second reason.
        waitFor(activity::isFinishing);
        assertEquals(101, serverOrder("ord-1").get("order_status").getAsInt());
        assertEquals("It takes too long", serverOrder("ord-1").get("cancel_reason").getAsString());
    }

    @Test
    public void cancelShowsChargeRefusesEmptyOthersReasonAndSendsTypedOne() {
        OrderDetailActivity activity = openLive("ord-3");
        activity.findViewById(R.id.btnCancelOrder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ord-3 carries a charge, shown with a leading dollar sign.
        assertEquals("$1.5", ((TextView) dialog.findViewById(R.id.tvCharge)).getText().toString());
        dialog.findViewById(R.id.rbReasonOthers).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tilOtherReason).getVisibility());
        // With "Others" chosen and its field empty, submit is refused with a toast and the dialog
        // stays open.
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        assertEquals("Please give a reason.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etOthersReason)).setText("Wrong address");
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Wrong address", serverOrder("ord-3").get("cancel_reason").getAsString());
    }

    /**
     * Opens the code dialog and reads the code it shows. The right button then closes the dialog
     * and starts a chooser whose EXTRA_INTENT holds the share text. That text must end with a
     * space and the same code, and the code is returned for the caller to compare.
     */
    private String sharedCode(OrderDetailActivity activity, int button) {
        activity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(R.id.tvDialogAlertMessage)).getText().toString();
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        assertFalse(dialog.isShowing());
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.endsWith(" " + shown));
        return shown;
    }

    @Test
    public void showAndShareDeliveryCodeAndCourierPickupCode() {
        OrderDetailActivity activity = openLive("ord-3");
        // ord-3 has both a delivery code and a courier pickup code, so the same helper works for
        // both buttons.
        assertEquals("6612", sharedCode(activity, R.id.btnGetCode));
        assertEquals("7319", sharedCode(activity, R.id.btnCourierPickupCode));
    }

    @Test
    public void viewPickupPhotoFullScreen() {
        OrderDetailActivity activity = openLive("ord-2");
        activity.findViewById(R.id.btnPickupDetail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Pickup photo", ((TextView) dialog.findViewById(R.id.tvDialogAlertTitle)).getText().toString());
        // The photo loads asynchronously, so the drawable stays null for a while after the dialog
        // appears.
        waitFor(() -> ((android.widget.ImageView) dialog.findViewById(R.id.itemImage)).getDrawable() != null);
        // ivDelete acts as the dialog's close control here.
        dialog.findViewById(R.id.ivDelete).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void trackDeliveryManRefusedBeforePickup() {
        OrderDetailActivity activity = openLive("ord-1");
        activity.findViewById(R.id.btnDeliveryManDetail).performClick();
        // ord-1 has not been picked up, so tracking is refused with a toast and no sheet is
        // attached.
        assertEquals("The delivery man has not picked up your order yet.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, sheet(activity, ProviderTrackFragment.class));
    }

    @Test
    public void trackDeliveryManPollsPositionAndMovesMarker() throws Exception {
        OrderDetailActivity activity = openLive("ord-2");
        activity.findViewById(R.id.btnDeliveryManDetail).performClick();
        ProviderTrackFragment track = sheet(activity, ProviderTrackFragment.class);
        assertEquals("Moussa Diop", text(track.getView(), R.id.tvProviderName));
        assertEquals("Rue 10, Point E, Dakar", text(track.getView(), R.id.tvAddress));
        // providerMarker is private, so reflection reads it. It stays null until the map and the
        // first position are ready, hence the wait.
        Field field = ProviderTrackFragment.class.getDeclaredField("providerMarker");
        field.setAccessible(true);
        waitFor(() -> field(field, track) != null);
        Marker marker = (Marker) field.get(track);
        LatLng first = marker.getPosition();
        // The first marker sits exactly at the position the server reports for ord-2.
        assertEquals(providerPosition(), first);
        // The next poll comes 5 s later; the marker glides there in 3 s.
        for (int i = 0; i < 80 && providerPosition().equals(first); i++) {
            // Real sleeps let time pass for the next poll while the looper is drained. Eighty
            // rounds of 100 ms cap this at about 8 s, which covers the 5 s poll interval.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> {
            // Each check advances the looper clock by 500 ms, so the 3 s glide finishes in about
            // six rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return providerPosition().equals(marker.getPosition());
        });
        // Only latitude is compared: the server's next position lies further north than the first.
        assertTrue(marker.getPosition().latitude > first.latitude);
        track.dismiss();
        // Dismissing and idling removes the sheet before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wraps the checked exception so the lookup can run inside a waitFor lambda.
     */
    private static Object field(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private LatLng providerPosition() {
        // provider_location is a two-element array read as latitude, then longitude.
        com.google.gson.JsonArray at = serverOrder("ord-2").getAsJsonArray("provider_location");
        return new LatLng(at.get(0).getAsDouble(), at.get(1).getAsDouble());
    }

    @Test
    public void viewInvoiceRowsTotalAndSubmit() {
        // The status is set before opening, so the first load already shows the invoice button.
        serverOrder("ord-2").addProperty("order_status", 25);
        OrderDetailActivity activity = openLive("ord-2");
        activity.findViewById(R.id.btnViewInvoice).performClick();
        OrderInvoiceFragment invoice = sheet(activity, OrderInvoiceFragment.class);
        View view = invoice.getView();
        waitFor(() -> ((RecyclerView) view.findViewById(R.id.rcvInvoice)).getAdapter() != null);
        RecyclerView rows = view.findViewById(R.id.rcvInvoice);
        // Three invoice rows, and the total shown with a trailing dollar sign.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("22 $", text(view, R.id.tvOderTotal));
        assertEquals("The total is paid.", text(view, R.id.tvInvoiceMsg));
        view.findViewById(R.id.btnInvoiceSubmit).performClick();
        // A successful submit marks the order with isSubmitInvoice, sets is_user_show_invoice on
        // the server and closes the sheet.
        waitFor(() -> activity.activeOrder.isSubmitInvoice());
        assertTrue(serverOrder("ord-2").get("is_user_show_invoice").getAsBoolean());
        assertEquals(null, sheet(activity, OrderInvoiceFragment.class));
    }

    /** A server error on the invoice or on its submit leaves the sheet as it was. */
    @Test
    public void viewInvoiceOrSubmitAnsweredWithServerErrorKeepsSheet() {
        serverOrder("ord-2").addProperty("order_status", 25);
        OrderDetailActivity activity = openLive("ord-2");
        // A throwing handler turns the get_invoice request into a server error, so the sheet stays
        // open with no adapter once the progress indicator hides.
        server.on("api/user/get_invoice", request -> {
            throw new IllegalStateException("down");
        });
        activity.findViewById(R.id.btnViewInvoice).performClick();
        OrderInvoiceFragment invoice = sheet(activity, OrderInvoiceFragment.class);
        waitFor(() -> !progressShowing());
        assertEquals(null, ((RecyclerView) invoice.getView().findViewById(R.id.rcvInvoice)).getAdapter());
        invoice.dismiss();

        // After the reset, get_invoice answers normally again; the test relies on this to reach
        // the submit step.
        server.reset();
        server.on("api/user/set_show_invoice", request -> {
            throw new IllegalStateException("down");
        });
        activity.findViewById(R.id.btnViewInvoice).performClick();
        View view = sheet(activity, OrderInvoiceFragment.class).getView();
        waitFor(() -> ((RecyclerView) view.findViewById(R.id.rcvInvoice)).getAdapter() != null);
        view.findViewById(R.id.btnInvoiceSubmit).performClick();
        // The progress indicator is up while the failing submit is in flight. Afterwards the flag
        // stays false and the sheet stays attached.
        assertTrue(progressShowing());
        waitFor(() -> !progressShowing());
        assertFalse(activity.activeOrder.isSubmitInvoice());
        assertTrue(sheet(activity, OrderInvoiceFragment.class) != null);
    }

    /**
     * Opens the feedback sheet from the given button, checks its title against the rated party,
     * sets the stars and submits. It then waits until the sheet is gone, which happens only after
     * the server accepts the rating.
     */
    private void rate(OrderDetailActivity activity, int button, String title, float stars) {
        activity.findViewById(button).performClick();
        FeedbackBottomSheet feedback = sheet(activity, FeedbackBottomSheet.class);
        View view = feedback.getView();
        assertEquals(title, text(view, R.id.tvProviderNameFeedback));
        ((RatingBar) view.findViewById(R.id.ratingBarFeedback)).setRating(stars);
        view.findViewById(R.id.btnSubmitFeedback).performClick();
        waitFor(() -> sheet(activity, FeedbackBottomSheet.class) == null);
    }

    @Test
    public void rateDeliveryManAndStoreReachServerAndShowStars() {
        OrderDetailActivity activity = openPast("ord-4");
        rate(activity, R.id.btnRateUsDeliveryman, "Moussa Diop", 4f);
        rate(activity, R.id.btnRateUsStore, "Boulangerie Jaune", 4.5f);
        // A delta of 0 demands exact values; 4.0 and 4.5 are exactly representable as doubles.
        assertEquals(4.0, serverOrder("ord-4").get("user_rating_to_provider").getAsDouble(), 0);
        assertEquals(4.5, serverOrder("ord-4").get("user_rating_to_store").getAsDouble(), 0);
        // After rating, each button shows its stars with one decimal, and the store button is no
        // longer clickable.
        assertEquals("4.0", text(activity.getWindow().getDecorView(), R.id.btnRateUsDeliveryman));
        assertEquals("4.5", text(activity.getWindow().getDecorView(), R.id.btnRateUsStore));
        assertFalse(activity.findViewById(R.id.btnRateUsStore).isClickable());
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackNeedsARatingAndOpensWithoutHistoryDetail() {
        OrderDetailActivity activity = openPast("ord-4");
        activity.findViewById(R.id.btnRateUsStore).performClick();
        FeedbackBottomSheet feedback = sheet(activity, FeedbackBottomSheet.class);
        feedback.getView().findViewById(R.id.btnSubmitFeedback).performClick();
        assertEquals("Please give a rating.", ShadowToast.getTextOfLatestToast());
        // Submitting with no stars is refused with a toast before any request, so the server has
        // no store rating field.
        assertFalse(serverOrder("ord-4").has("user_rating_to_store"));

        // A store-rating sheet opened while the history detail is missing keeps its title.
        controller = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                        .putExtra("isShowHistory", true).putExtra("order_id", "ord-9")).setup();
        // ord-9 is unknown to the server, so orderHistoryDetail stays null after this toast.
        waitFor(() -> "This order was not found.".equals(ShadowToast.getTextOfLatestToast()));
        // Opening delivery-man detail with no history detail must not throw; the test carries on.
        controller.get().findViewById(R.id.btnDeliveryManDetail).performClick();
        // Built directly with only isStoreRating, the sheet has no rated name and falls back to
        // the "Feedback" title.
        FeedbackBottomSheet early = new FeedbackBottomSheet();
        android.os.Bundle args = new android.os.Bundle();
        args.putBoolean("isStoreRating", true);
        early.setArguments(args);
        early.show(controller.get().getSupportFragmentManager(), null);
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertEquals("Feedback", text(early.getView(), R.id.tvProviderNameFeedback));
    }

    @Test
    public void orderDetailsSheetListsTheOrderItemsAndChangesThem() {
        OrderDetailActivity activity = openLive("ord-2");
        // ord-2 has no courier photos, so their list stays hidden.
        assertEquals(View.GONE, shown(activity.getWindow().getDecorView(), R.id.rcvCourierImages));
        activity.findViewById(R.id.btnOderDetail).performClick();
        RecyclerView list = ListHost.layout(sheet(activity, CartActionListener.class).getView().findViewById(R.id.rcvOrderItems));
        // a hidden divider heads each product's items
        assertEquals(4, list.getAdapter().getItemCount());
        // Rows 0 and 2 are the dividers, so the items sit at rows 1 and 3.
        assertEquals("Rice 1kg", text(row(list, 1), R.id.tvCartProductName));
        assertEquals("13 $", text(row(list, 1), R.id.tvCartProductPricing));
        assertEquals("Black pepper", text(row(list, 3), R.id.tvCartProductName));

        // The quantity goes from 2 to 3, and the row's price reads 20 $ after the forced layout
        // rebinds it.
        row(list, 1).findViewById(R.id.btnIncrease).performClick();
        ListHost.layout(list);
        assertEquals("3", text(row(list, 1), R.id.tvItemQuantity));
        assertEquals("20 $", text(row(list, 1), R.id.tvCartProductPricing));
        row(list, 1).findViewById(R.id.btnDecrease).performClick();
        ListHost.layout(list);
        assertEquals("2", text(row(list, 1), R.id.tvItemQuantity));
        // Removing the only item of the second product also drops that product's divider, so the
        // count falls from 4 rows to 2.
        row(list, 3).findViewById(R.id.tvRemoveCartItem).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void courierOrderShowsItsPhotos() {
        // ord-3 is a courier order with two photos; the second one ends up showing the
        // ic_default_banner resource.
        View root = openLive("ord-3").getWindow().getDecorView();
        assertEquals(View.VISIBLE, shown(root, R.id.rcvCourierImages));
        RecyclerView photos = ListHost.layout(root.findViewById(R.id.rcvCourierImages));
        // Counts laid-out children, so the layout call above is needed first.
        assertEquals(2, photos.getChildCount());
        ImageView photo = row(photos, 1).findViewById(R.id.ivCourier);
        assertEquals(R.drawable.ic_default_banner, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void serverRefusesAWrongTokenAndAnotherUsersOrder() {
        // The server does not accept the "stale" token. launchLive does not wait, because
        // activeOrder never gets set.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setToken("stale");
        OrderDetailActivity stale = launchLive("ord-1");
        // The refusal produces exactly one toast, and the title keeps the parcelled store name.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(null, stale.activeOrder);
        assertEquals("Store of ord-1", text(stale.getWindow().getDecorView(), R.id.tvToolbarTitle));
        // The expired session sent the user to login and was cleared.
        assertEquals(LoginActivity.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());

        // Signs in again so the next request carries a valid token.
        logIn();
        // ord-5 belongs to another user, so the server answers that the order was not found.
        OrderDetailActivity other = launchLive("ord-5");
        waitFor(() -> "This order was not found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, other.activeOrder);
        // With no order status the chat and the delivery man's tracking have nothing to open.
        other.findViewById(R.id.ivToolbarRightIcon3).performClick();
        other.findViewById(R.id.btnDeliveryManDetail).performClick();
        other.findViewById(R.id.btnOderDetail).performClick();
        // None of the three clicks may open anything; only the tracking sheet's absence is
        // asserted.
        assertEquals(null, sheet(other, ProviderTrackFragment.class));
    }
}
