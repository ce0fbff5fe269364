/*
 * Drives the courier invoice screen end to end. Each test writes a session into shared
 * preferences, then launches the activity with pickup and destination address lists and a vehicle
 * id. It then reads the invoice list, the formatted total and the CurrentBooking singleton. The
 * screen asks the distance service first and the invoice endpoint second, so tests wait for the
 * list adapter to appear before reading rows; an adapter that never appears marks a refused or
 * failed request. The session and currency must be in place before open() builds the activity,
 * because setup() runs the whole launch at once.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.samalife.user.R;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class CourierOrderInvoiceActivityTest extends AppTestBase {
    private CourierOrderInvoiceActivity screen;

    @Before
    public void logInWithBooking() {
        // Every test starts signed in with a valid token; tests that need a guest or a rejected
        // token overwrite the session before opening the screen.
        session(ANNA, "token-anna");
        CurrentBooking.getInstance().setCurrency("XOF");
    }

    private void session(String userId, String token) {
        // commit() writes synchronously, so an activity built right after reads these values;
        // cart_unique_token is written for every session, guest sessions included.
        RuntimeEnvironment.getApplication().getSharedPreferences("samalife_session", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("server_token", token).putString("cart_unique_token", "guest-9").commit();
    }

    /**
     * Wraps one point into the single-element list the intent extra expects, with latitude first
     * and longitude second.
     */
    private static ArrayList<Addresses> at(double lat, double lng) {
        Addresses address = new Addresses();
        address.setLocation(Arrays.asList(lat, lng));
        return new ArrayList<>(Arrays.asList(address));
    }

    private RecyclerView open(ArrayList<Addresses> pickup, ArrayList<Addresses> destination, String vehicle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourierOrderInvoiceActivity.class)
                .putParcelableArrayListExtra("pickup_addresses", pickup)
                .putParcelableArrayListExtra("destination_addresses", destination).putExtra("vehicle_id", vehicle);
        // setup() runs create through resume, so the requests are already under way when this
        // returns; screen is replaced on every call, which lets one test open several screens in
        // turn.
        screen = Robolectric.buildActivity(CourierOrderInvoiceActivity.class, intent).setup().get();
        return screen.findViewById(R.id.rcvInvoice);
    }

    private String total() {
        return ((TextView) screen.findViewById(R.id.tvInvoiceOderTotal)).getText().toString();
    }

    @Test
    public void courierOrderInvoiceShowsMinimumFareAndPlaceOrderOpensPayments() {
        RecyclerView rows = open(at(14.6681, -17.4316), at(14.6731, -17.4367), "vehicle-bike");
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The short trip falls back to the minimum fare: 1500 is written as "1 500" and followed
        // by the currency set in the @Before method.
        assertEquals("1 500 XOF", total());
        assertEquals(1500, CurrentBooking.getInstance().getTotalInvoiceAmount(), 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvMinFare).getVisibility());
        // Runs pending main-thread work so the list has laid out its first row before getChildAt
        // reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView title = rows.getChildAt(0).findViewById(R.id.tvInvoiceTitle);
        TextView subTitle = rows.getChildAt(0).findViewById(R.id.tvSubInvoiceTitle);
        assertEquals(screen.getString(R.string.text_total_service_cost), title.getText().toString());
        // The sub-title gives distance, a comma, then time; here that is 0.78 km and 1 minute.
        assertEquals("0.78 km, 1 mins", subTitle.getText().toString());

        screen.findViewById(R.id.btnPlaceOrder).performClick();
        Intent payment = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertTrue(payment.getBooleanExtra("PAYMENT_ACTIVITY", false));
        // Besides the PAYMENT_ACTIVITY flag, the payment intent carries delivery_type 2.
        assertEquals(2, payment.getIntExtra("delivery_type", 0));
    }

    @Test
    public void courierOrderInvoicePricesDistanceAndTimeAboveMinimumFare() {
        RecyclerView rows = open(at(14.6731, -17.4367), at(14.7440, -17.5300), "vehicle-van");
        waitFor(() -> rows.getAdapter() != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Splitting a sub-title such as "12.8 km, 20 mins" on spaces gives "12.8", "km,", "20" and
        // "mins", so index 0 holds the distance and index 2 the minutes.
        String[] distanceTime = ((TextView) rows.getChildAt(0).findViewById(R.id.tvSubInvoiceTitle)).getText().toString().split(" ");
        double km = Double.parseDouble(distanceTime[0]);
        double minutes = Double.parseDouble(distanceTime[2]);
        assertEquals(12.8, km, 0.5);
        // The price is a base of 2000 plus 400 per km plus 25 per minute. For example, 12.8 km and
        // 20 minutes give 2000 + 5120 + 500 = 7620. The tolerance of 20 lets the displayed figures
        // differ slightly from those the price was computed from.
        double expected = 2000 + km * 400 + minutes * 25;
        assertEquals(expected, CurrentBooking.getInstance().getTotalInvoiceAmount(), 20);
        // The total text is the amount from CommonUtils.formatAmount with "XOF" appended directly
        // after it.
        assertEquals(CommonUtils.formatAmount(CurrentBooking.getInstance().getTotalInvoiceAmount()) + "XOF", total());
        // A fare above the minimum hides the minimum-fare label.
        assertEquals(View.GONE, screen.findViewById(R.id.tvMinFare).getVisibility());
    }

    @Test
    public void courierOrderInvoiceChecksUserTokenAndVehicle() {
        // With an empty user id and token, a guest still gets an invoice, so only the adapter's
        // arrival is awaited.
        session("", "");
        RecyclerView guest = open(at(14.6681, -17.4316), at(14.6731, -17.4367), "vehicle-bike");
        waitFor(() -> guest.getAdapter() != null);

        // A token the server rejects ends in a toast and no invoice list.
        session(ANNA, "stale-token");
        RecyclerView stale = open(at(14.6681, -17.4316), at(14.6731, -17.4367), "vehicle-bike");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(null, stale.getAdapter());

        session(ANNA, "token-anna");
        // An unknown vehicle id ends in the error_code_651 message, no list and an empty total.
        RecyclerView unknown = open(at(14.6681, -17.4316), at(14.6731, -17.4367), "vehicle-plane");
        waitFor(() -> screen.getString(R.string.error_code_651).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, unknown.getAdapter());
        assertEquals("", total());
    }

    /** A refused distance request, or a server error on the invoice, ends the progress instead of blocking the screen. */
    @Test
    public void courierOrderInvoiceRefusedDistanceOrServerErrorEndsProgress() {
        // The distance service answers REQUEST_DENIED, so no distance ever reaches the invoice
        // request.
        server.on("maps/api/distancematrix/json", request -> {
            JsonObject denied = new JsonObject();
            denied.addProperty("status", "REQUEST_DENIED");
            return denied;
        });
        RecyclerView denied = open(at(14.6681, -17.4316), at(14.6731, -17.4367), "vehicle-bike");
        waitFor(() -> !progressShowing());
        assertEquals(null, denied.getAdapter());

        // reset() drops the denied-distance handler, so the second screen gets its distance and
        // fails only at the invoice endpoint.
        server.reset();
        server.on("api/user/get_courier_order_invoice", request -> {
            throw new IllegalStateException("down");
        });
        RecyclerView failed = open(at(14.6681, -17.4316), at(14.6731, -17.4367), "vehicle-bike");
        waitFor(() -> !progressShowing());
        assertEquals(null, failed.getAdapter());
    }
}
