/*
 * Robolectric tests of the orders screen. Each test first edits order records held by the
 * inherited server object, then opens OrdersActivity. It reads the current and history
 * RecyclerViews row by row, checking the number, status text and colour, date text and divider. It
 * also checks the Intent that a row click starts. The edits must come before openMyOrders, because
 * the screen loads both lists once, on setup.
 */
package com.veldedor;

import static com.veldedor.ListHost.row;
import static com.veldedor.ListHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.samalife.user.R;
import com.veldedor.models.datamodels.Order;
import com.veldedor.parser.DateParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class OrderListsTest extends AppTestBase {

    /**
     * Set by openMyOrders; list, colour and the tests' view lookups all read it, so openMyOrders
     * must run before any of them.
     */
    private OrdersActivity activity;

    /** The creation time of the stand-in's order as the device shows it, with the given pattern. */
    private String local(String orderId, String pattern) {
        // The zone comes from the app's own DateParser formatter, so expected dates shift with the
        // same zone the screen uses rather than assuming one.
        ZoneId zone = DateParser.getInstance().timeFormat.getTimeZone().toZoneId();
        // created_at must be an ISO-8601 instant. Instant.parse throws otherwise, so this helper
        // is never called for the order whose date is set to "yesterday".
        Instant created = Instant.parse(order(orderId).get("created_at").getAsString());
        // Locale.US keeps month abbreviations and AM/PM in English whatever the JVM default is.
        return ZonedDateTime.ofInstant(created, zone).format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    private JsonObject order(String id) {
        // Returns the live object the server answers from, so addProperty on it changes what the
        // app will later receive.
        return server.orders.order(id);
    }

    /** My orders as Anna opens it, once the server's lists have come. */
    private void openMyOrders() {
        signIn(ANNA);
        activity = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        // The wait is on the history list, so every test here keeps at least one finished order
        // (ord-4) and the condition can come true.
        waitFor(() -> list(R.id.rcvOrderHistory).getAdapter().getItemCount() > 0);
    }

    private RecyclerView list(int id) {
        return ListHost.layout(activity.findViewById(id));
    }

    private int colour(int id) {
        // getCurrentTextColor yields a resolved ARGB int, so the resource id is resolved against
        // the activity before comparing.
        return ContextCompat.getColor(activity, id);
    }

    private static int statusColour(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void myOrdersListsCurrentOrdersNewestFirstAndOpensOneLive() {
        // delivery_status 11 gives ord-3 the courier text. order_status 1 with is_order_change
        // gives ord-1 the waiting-for-confirmation state.
        order("ord-3").addProperty("delivery_status", 11);
        order("ord-1").addProperty("order_status", 1);
        order("ord-1").addProperty("is_order_change", true);
        openMyOrders();
        RecyclerView current = list(R.id.rcvOrders);
        // ord-1 to ord-3 are all current, listed newest first, so positions 0, 1 and 2 are #1003,
        // ord-2 and #1001.
        assertEquals(3, current.getAdapter().getItemCount());

        // a courier order: the courier text of the delivery status, the colour of the order status
        View courier = row(current, 0);
        assertEquals("Order #1003", text(courier, R.id.tvOrderNumber));
        assertEquals("A courier accepted the delivery", text(courier, R.id.tvOrderStatus));
        assertEquals(colour(R.color.color_status9), statusColour(courier, R.id.tvOrderStatus));

        // the later of the two stages wins, text and colour alike
        View onTheWay = row(current, 1);
        // The ordinal suffix is written literally. For example, a local creation time of the 22nd
        // of March at 9:05 PM gives "22nd Mar, 09:05 PM". The assertion holds only while ord-2's
        // local day takes "nd".
        assertEquals(local("ord-2", "d") + "nd " + local("ord-2", "MMM") + ", " + local("ord-2", "hh:mm a"),
                text(onTheWay, R.id.tvOrderDate));
        assertEquals("The delivery man is on the way", text(onTheWay, R.id.tvOrderStatus));
        assertEquals(colour(R.color.color_status19), statusColour(onTheWay, R.id.tvOrderStatus));
        // The divider shows between rows and is gone on the last row, as the changed order at
        // position 2 shows.
        assertEquals(View.VISIBLE, onTheWay.findViewById(R.id.divHistory).getVisibility());

        // a changed order waits for the user, in the neutral colour
        View changed = row(current, 2);
        assertEquals("Waiting for you to confirm the changed order", text(changed, R.id.tvOrderStatus));
        assertEquals(colour(R.color.color_status0), statusColour(changed, R.id.tvOrderStatus));
        assertEquals(View.GONE, changed.findViewById(R.id.divHistory).getVisibility());

        // A current row opens the details live: isShowHistory is false and the whole Order travels
        // as a parcel, whereas a history row passes only its id.
        onTheWay.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("isShowHistory", false));
        Order order = started.getParcelableExtra("order");
        assertEquals("ord-2", order.getId());
        assertEquals("Marché Sandaga", order.getStoreName());
    }

    @Test
    public void myOrdersListsFinishedOrdersAsHistoryAndOpensOneAsHistory() {
        // Status 104 moves ord-1 out of the current list: current drops from 3 to 2, and history
        // holds ord-1 plus ord-4.
        order("ord-1").addProperty("order_status", 104);
        openMyOrders();
        assertEquals(2, list(R.id.rcvOrders).getAdapter().getItemCount());
        RecyclerView history = list(R.id.rcvOrderHistory);
        assertEquals(2, history.getAdapter().getItemCount());

        View cancelled = row(history, 0);
        assertEquals("Order #1001", text(cancelled, R.id.tvHistoryOrderNumber));
        assertEquals("Cancelled by the store", text(cancelled, R.id.tvHistoryOrderStatus));
        assertEquals(colour(R.color.color_status104), statusColour(cancelled, R.id.tvHistoryOrderStatus));
        View delivered = row(history, 1);
        // History rows order the parts differently: day with suffix, time, then the full date. For
        // example: "4th 10:15 AM, 04 Mar 2024".
        assertEquals(local("ord-4", "d") + "th " + local("ord-4", "hh:mm a") + ", " + local("ord-4", "dd MMM yyyy"),
                text(delivered, R.id.tvHistoryOrderTime));
        assertEquals("Delivered", text(delivered, R.id.tvHistoryOrderStatus));
        assertEquals(View.GONE, delivered.findViewById(R.id.divHistory).getVisibility());

        delivered.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isShowHistory", false));
        // Unlike a current row, only order_id is passed, so the details screen has to fetch the
        // order itself.
        assertEquals("ord-4", started.getStringExtra("order_id"));
    }

    @Test
    public void orderWithUnknownStatusAndUnreadableDateStillShowsItsNumber() {
        // Status 2 maps to no known text, and "yesterday" cannot be parsed. The row must still
        // show its number, with "Unknown", the neutral colour and an empty date. local() cannot be
        // used here, since it would throw on this date.
        order("ord-1").addProperty("order_status", 2);
        order("ord-1").addProperty("created_at", "yesterday");
        openMyOrders();
        View row = row(list(R.id.rcvOrders), 0);
        assertEquals("Order #1001", text(row, R.id.tvOrderNumber));
        assertEquals("Unknown", text(row, R.id.tvOrderStatus));
        assertEquals(colour(R.color.color_status0), statusColour(row, R.id.tvOrderStatus));
        assertEquals("", text(row, R.id.tvOrderDate));
    }
}
