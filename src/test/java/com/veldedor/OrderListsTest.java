package com.veldedor;

import static com.veldedor.ListHost.row;
import static com.veldedor.ListHost.text;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.samalife.user.R;
import com.veldedor.adapter.OrderHistoryAdapter;
import com.veldedor.adapter.OrdersAdapter;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.datamodels.OrderHistory;
import com.veldedor.parser.DateParser;

import org.junit.Test;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class OrderListsTest extends AppTestBase {

    private static final String CREATED = "2026-03-03T11:05:00.000Z";
    private final List<Integer> clicks = new ArrayList<>();

    private static <T> ArrayList<T> parse(String json, Class<T[]> type) {
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, type)));
    }

    /** The creation time as the device shows it, with the given pattern. */
    private static String local(String pattern) {
        ZoneId zone = DateParser.getInstance().timeFormat.getTimeZone().toZoneId();
        return ZonedDateTime.ofInstant(Instant.parse(CREATED), zone).format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    private static int colour(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    private static int statusColour(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void ordersListShowsNumberDateStatusAndColourAndReportsTheClickedOrder() {
        HomeActivity host = ListHost.activity();
        ArrayList<Order> orders = parse("[{unique_id:41,created_at:'" + CREATED + "',order_status:5,delivery_status:19},"
                + "{unique_id:42,created_at:'" + CREATED + "',order_status:3,delivery_status:9,delivery_type:2},"
                + "{unique_id:43,created_at:'" + CREATED + "',order_status:1,is_order_change:true}]", Order[].class);
        RecyclerView list = ListHost.show(host, new OrdersAdapter(host, orders, clicks::add));

        View first = row(list, 0);
        assertEquals("Order #41", text(first, R.id.tvOrderNumber));
        assertEquals(local("d") + "rd " + local("MMM") + ", " + local("hh:mm a"), text(first, R.id.tvOrderDate));
        // the later of the two stages wins, text and colour alike
        assertEquals("The delivery man is on the way", text(first, R.id.tvOrderStatus));
        assertEquals(colour(host, R.color.color_status19), statusColour(first, R.id.tvOrderStatus));
        assertEquals(View.VISIBLE, first.findViewById(R.id.divHistory).getVisibility());

        // a courier order: the courier text of the delivery status, the colour of the order status
        View courier = row(list, 1);
        assertEquals("Waiting for a courier to accept", text(courier, R.id.tvOrderStatus));
        assertEquals(colour(host, R.color.color_status3), statusColour(courier, R.id.tvOrderStatus));

        // a changed order waits for the user, in the neutral colour
        View changed = row(list, 2);
        assertEquals("Waiting for you to confirm the changed order", text(changed, R.id.tvOrderStatus));
        assertEquals(colour(host, R.color.color_status0), statusColour(changed, R.id.tvOrderStatus));
        assertEquals(View.GONE, changed.findViewById(R.id.divHistory).getVisibility());

        courier.performClick();
        assertEquals(Arrays.asList(1), clicks);
        assertEquals(42, orders.get(clicks.get(0)).getUniqueId());
    }

    @Test
    public void orderHistoryShowsNumberDateStatusAndColourAndReportsTheClickedOrder() {
        HomeActivity host = ListHost.activity();
        ArrayList<OrderHistory> orders = parse("[{unique_id:7,created_at:'" + CREATED + "',order_status:104},"
                + "{unique_id:8,created_at:'" + CREATED + "',order_status:25}]", OrderHistory[].class);
        RecyclerView list = ListHost.show(host, new OrderHistoryAdapter(host, orders, clicks::add));

        View first = row(list, 0);
        assertEquals("Order #7", text(first, R.id.tvHistoryOrderNumber));
        assertEquals(local("d") + "rd " + local("hh:mm a") + ", " + local("dd MMM yyyy"), text(first, R.id.tvHistoryOrderTime));
        assertEquals("Cancelled by the store", text(first, R.id.tvHistoryOrderStatus));
        assertEquals(colour(host, R.color.color_status104), statusColour(first, R.id.tvHistoryOrderStatus));
        assertEquals("Delivered", text(row(list, 1), R.id.tvHistoryOrderStatus));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.divHistory).getVisibility());

        row(list, 1).performClick();
        assertEquals(Arrays.asList(1), clicks);
    }

    @Test
    public void statusWithoutTextOrColourShowsUnknownInTheNeutralColour() {
        HomeActivity host = ListHost.activity();
        ArrayList<OrderHistory> history = parse("[{unique_id:9,created_at:'" + CREATED + "',order_status:77}]", OrderHistory[].class);
        View row = row(ListHost.show(host, new OrderHistoryAdapter(host, history, clicks::add)), 0);
        assertEquals("Unknown", text(row, R.id.tvHistoryOrderStatus));
        assertEquals(colour(host, R.color.color_status0), statusColour(row, R.id.tvHistoryOrderStatus));

        ArrayList<Order> orders = parse("[{unique_id:10,created_at:'" + CREATED + "',order_status:2}]", Order[].class);
        row = row(ListHost.show(host, new OrdersAdapter(host, orders, clicks::add)), 0);
        assertEquals("Unknown", text(row, R.id.tvOrderStatus));
        assertEquals(colour(host, R.color.color_status0), statusColour(row, R.id.tvOrderStatus));
    }

    @Test
    public void orderWithUnreadableDateStillShowsItsNumberAndStatus() {
        HomeActivity host = ListHost.activity();
        ArrayList<Order> orders = parse("[{unique_id:11,created_at:'yesterday',order_status:3}]", Order[].class);
        View row = row(ListHost.show(host, new OrdersAdapter(host, orders, clicks::add)), 0);
        assertEquals("Order #11", text(row, R.id.tvOrderNumber));
        assertEquals("The store accepted the order", text(row, R.id.tvOrderStatus));
        assertEquals("", text(row, R.id.tvOrderDate));
    }
}
