/*
 * Drives the app's push messaging service under Robolectric and checks what each push leaves
 * behind: a stored message list shown newest first in the user menu, a posted system notification
 * whose tap intent opens the pushed order, a refetch in an order screen that is already open, and
 * a silent channel once the user turns push sound off. Every test signs in first. It builds the
 * order payload with pushData and hands it to a fresh service through deliver, then finds the
 * resulting notification by its text through posted. Order data comes from the server fixture that
 * AppTestBase provides.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.samalife.user.R;
import com.veldedor.adapter.NotificationAdapter;
import com.veldedor.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MessagingServiceTest extends AppTestBase {

    /**
     * Set after sign-in in logIn; its Robolectric shadow records every notification the service
     * posts, which is what posted searches.
     */
    private NotificationManager notificationManager;

    @Before
    public void logIn() {
        signIn(ANNA);
        notificationManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds the JSON carried under push_data1. The order id is spliced in unescaped, so it must
     * contain no quote or backslash characters.
     */
    private static String pushData(String orderId) {
        return "{\"order_id\":\"" + orderId + "\",\"store_name\":\"Marché Sandaga\"}";
    }

    /** Delivers a message to the app's messaging service as the host does. */
    private static void deliver(String message, String orderId) {
        // A new service instance is set up for every delivery. The "message" key carries the text
        // the notification and the message list show, and push_data1 names the order to open.
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("message", message).addData("push_data1", pushData(orderId)).build());
    }

    /**
     * Matches on the exact EXTRA_TEXT and returns the first hit, or null when nothing matches, so
     * a missing notification shows up as a NullPointerException in the caller.
     */
    private Notification posted(String message) {
        for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
            if (message.equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                return notification;
            }
        }
        return null;
    }

    private OrderDetailActivity openOrder(Intent intent) {
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // activeOrder is filled only after the order request returns, so this wait makes the title
        // and flags safe to read.
        waitFor(() -> activity.activeOrder != null);
        return activity;
    }

    @Test
    public void messagesAreListedNewestFirstAndTheNotificationOpensThePushedOrder() {
        deliver("Your order is accepted", "ord-1");
        deliver("Your order is on its way", "ord-2");
        HomeActivity home = openHome();
        home.findViewById(R.id.btnUserMenu).performClick();
        // Touches the third row of the user menu's list. The wait below confirms that this swaps
        // the same RecyclerView to a NotificationAdapter.
        ListHost.touch(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 2);
        waitFor(() -> ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).getAdapter() instanceof NotificationAdapter);
        RecyclerView notifications = ListHost.layout(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView));
        assertEquals(2, notifications.getAdapter().getItemCount());
        // ord-2 was delivered second, yet it sits at row 0, which proves the newest-first order.
        assertEquals("Your order is on its way", ListHost.text(ListHost.row(notifications, 0), R.id.tvNotificationMsg));
        assertEquals("Your order is accepted", ListHost.text(ListHost.row(notifications, 1), R.id.tvNotificationMsg));
        // The date is two digits, a space, a three-letter month, a space and a four-digit year.
        assertTrue(ListHost.text(ListHost.row(notifications, 0), R.id.tvNotificationDate).matches("\\d\\d \\w{3} \\d{4}"));

        Notification notification = posted("Your order is on its way");
        // Push sound is on by default, so the channel carries a sound; compare
        // pushSoundOffPostsASilentNotification.
        assertNotNull(notificationManager.getNotificationChannel(notification.getChannelId()).getSound());
        // Replays the intent saved in the notification's PendingIntent, as a tap would. ord-2
        // opens as a live order, not history, under the server's title "Order #1002".
        OrderDetailActivity order = openOrder(shadowOf(notification.contentIntent).getSavedIntent());
        assertFalse(order.isShowHistory);
        assertEquals("Order #1002", ((TextView) order.findViewById(R.id.tvToolbarTitle)).getText().toString());
    }

    @Test
    public void openLiveOrderRefetchesWhenAMessageArrives() {
        // Opens the order with the same push_data1 extra a notification tap passes, so the screen
        // tracks ord-2 as the pushed order.
        OrderDetailActivity order = openOrder(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("push_data1", pushData("ord-2")));
        assertEquals(View.GONE, order.findViewById(R.id.btnViewInvoice).getVisibility());
        // The server state is changed before the push so that the refetch the message triggers
        // picks up both new statuses.
        server.orders.order("ord-2").addProperty("order_status", 25);
        server.orders.order("ord-2").addProperty("delivery_status", 25);
        deliver("Your order is delivered", "ord-2");
        waitFor(() -> order.activeOrder.getOrderStatus() == 25);
        assertEquals(View.VISIBLE, order.findViewById(R.id.btnViewInvoice).getVisibility());
    }

    @Test
    public void pushSoundOffPostsASilentNotification() {
        // Setting the preference before the delivery means the service reads it when it builds the
        // channel.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setPushNotificationSoundOn(false);
        deliver("Your order is accepted", "ord-1");
        assertNull(notificationManager.getNotificationChannel(posted("Your order is accepted").getChannelId()).getSound());
    }
}
