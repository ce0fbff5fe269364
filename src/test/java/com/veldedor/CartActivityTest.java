/*
 * Robolectric tests of the cart and checkout screen, checked against the test server fields
 * inherited from AppTestBase. Before each test the store screen fills a fresh cart, so every test
 * starts from the same two products. Rows are read only after ListHost.layout has measured each
 * RecyclerView. Tests that need the server sign in first and then call checkOut, which sends the
 * cart. They then compare what the server stored, what the CurrentBooking singleton holds and what
 * the screen shows.
 */
package com.veldedor;

import static com.veldedor.ListHost.row;
import static com.veldedor.ListHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.samalife.user.R;
import com.veldedor.models.singleton.CurrentBooking;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class CartActivityTest extends AppTestBase {

    /**
     * Set afresh by fillTheCart before every test; each test acts on this one screen.
     */
    private CartActivity cart;

    /** The cart of Marché Sandaga that the store screen fills: Rice 5kg (57) and a Thiof at its default 500 g (8). */
    @Before
    public void fillTheCart() {
        cart = fillCart(openHome(), 0, 1, 6);
    }

    /**
     * Looks up the server's copy of the cart by the cart id the booking holds; it is null until
     * the app has sent the cart, which the guest test polls for.
     */
    private JsonObject serverCart() {
        return server.carts.cart("cart_id", CurrentBooking.getInstance().getCartId());
    }

    /**
     * Reads the total label from the window's decor view, so it is found wherever the checkout
     * layout places it.
     */
    private String total() {
        return text(cart.getWindow().getDecorView(), R.id.tvTotal);
    }

    @Test
    public void cartPlusAndMinusChangeQuantityAndTotalAndRemoveDropsAnEmptyProduct() {
        // Row 0 is a hidden row, so products start at row 1.
        RecyclerView list = ListHost.layout(cart.findViewById(R.id.rcvCart));
        assertEquals("Rice 5kg", text(row(list, 1), R.id.tvCartProductName));
        assertEquals(View.GONE, row(list, 0).getVisibility());
        // One more Rice 5kg takes the quantity from 1 to 2 and the line price to 2 × 57 = 114.
        row(list, 1).findViewById(R.id.btnIncrease).performClick();
        // The list is laid out again after each click so that row() sees the rebound views.
        ListHost.layout(list);
        assertEquals("2", text(row(list, 1), R.id.tvItemQuantity));
        assertEquals("114 $", text(row(list, 1), R.id.tvCartProductPricing));
        // Two decreases from 2: the first gives 1 and the second is refused at the floor.
        for (int i = 0; i < 2; i++) {
            row(list, 1).findViewById(R.id.btnDecrease).performClick();
            ListHost.layout(list);
        }
        // the quantity stops at one
        assertEquals("1", text(row(list, 1), R.id.tvItemQuantity));
        // Removing the Rice leaves only the Thiof in the booking, and it moves up into row 1.
        row(list, 1).findViewById(R.id.tvRemoveCartItem).performClick();
        ListHost.layout(list);
        assertEquals(1, CurrentBooking.getInstance().getCartProducts().size());
        assertEquals("Thiof", text(row(list, 1), R.id.tvCartProductName));
    }

    @Test
    public void checkoutSendsTheCartAndShowsItsSummaryAndTotal() {
        signIn(ANNA);
        checkOut(cart);
        JsonObject sent = serverCart();
        assertEquals("store-1", sent.get("store_id").getAsString());
        assertEquals(ANNA, sent.get("user_id").getAsString());
        // The booking takes its order payment id from what the server holds for the cart.
        assertEquals(sent.get("order_payment_id").getAsString(), CurrentBooking.getInstance().getOrderPaymentId());
        // Location arrays are [latitude, longitude], and index 0 is the latitude of the home
        // place; a delta of 0 demands an exact copy.
        assertEquals(14.6731, sent.getAsJsonArray("destination_addresses").get(0).getAsJsonObject()
                .getAsJsonArray("location").get(0).getAsDouble(), 0);
        // 65 of items and 3 of delivery over the 0.56 km from the store
        assertEquals("Total: 68 $", total());
        assertEquals(68, CurrentBooking.getInstance().getTotalInvoiceAmount(), 0);
        assertEquals("Avenue Lamine Guèye, Dakar, Senegal", text(cart.getWindow().getDecorView(), R.id.tvDeliveryAddress));

        // The summary nests lists. Row 3 holds the fish items, and each item's specifications are
        // another list with the section title first and then its chosen value.
        RecyclerView summary = ListHost.layout(cart.findViewById(R.id.rcvCartProducts));
        RecyclerView fish = ListHost.layout(row(summary, 3).findViewById(R.id.recyclerView));
        assertEquals("Thiof", text(row(fish, 0), R.id.tvItemName));
        assertEquals("Qty 1 X 8 $", text(row(fish, 0), R.id.tvItemCounts));
        RecyclerView choices = ListHost.layout(row(fish, 1).findViewById(R.id.root_recycler));
        assertEquals("Weight", text(row(choices, 0), R.id.tvSectionSpeci));
        assertEquals("500 g", text(row(choices, 1), R.id.tvSpecification));
    }

    @Test
    public void checkoutOfAGuestLogsInFirst() {
        // No one is signed in, so checkout starts login instead of sending the cart.
        cart.findViewById(R.id.btnCheckout).performClick();
        Intent login = shadowOf(cart).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Signing in before the login result arrives makes the resumed checkout send the cart as
        // KARIM.
        signIn(KARIM);
        shadowOf(cart).receiveResult(login, Activity.RESULT_OK, null);
        // The cart is sent asynchronously after the login result, so the test polls until the
        // server holds it.
        waitFor(() -> serverCart() != null);
        assertEquals(KARIM, serverCart().get("user_id").getAsString());
    }

    @Test
    public void changeAddressOpensTheDeliveryLocationOfTheCart() {
        signIn(ANNA);
        checkOut(cart).findViewById(R.id.btnChangeAddress).performClick();
        Intent location = shadowOf(cart).getNextStartedActivity();
        assertEquals(CheckoutDeliveryLocationActivity.class.getName(), location.getComponent().getClassName());
        // Request code 2 is the mode the location tests also use for checkout, and the screen
        // receives the booking's point and address to start from.
        assertEquals(2, location.getIntExtra("request_code", 0));
        assertEquals(new LatLng(14.6731, -17.4367), location.getParcelableExtra("Location"));
        assertEquals("Avenue Lamine Guèye, Dakar, Senegal", location.getStringExtra("address"));
    }

    @Test
    public void scheduleKeepsTheChosenDayAndSlotForAFutureOrder() {
        signIn(ANNA);
        checkOut(cart).findViewById(R.id.btnSchedule).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Two days ahead keeps every slot of that day in the future, whatever time the test runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        date.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the time-slot dialog that follows the date choice appear.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog slots = ShadowDialog.getLatestDialog();
        row(ListHost.layout(slots.findViewById(R.id.rcvTimeSlotPicker)), 0).performClick();
        slots.findViewById(R.id.btnConfirmOrder).performClick();
        CurrentBooking booking = CurrentBooking.getInstance();
        assertTrue(booking.isFutureOrder());
        assertTrue(booking.getSchedule().isScheduled());
        assertTrue(booking.getSchedule().getStartTime() > System.currentTimeMillis());
        assertTrue(text(cart.getWindow().getDecorView(), R.id.tvSchedule).length() > 0);
    }

    @Test
    public void promoCodeLowersTheTotalAndARefusedOneSaysWhy() {
        signIn(ANNA);
        RecyclerView promos = ListHost.layout(checkOut(cart).findViewById(R.id.rcvPromoCodes));
        // The server refuses the code in row 1; the toast gives the reason and the total stays 68.
        assertEquals("BREAD2", text(row(promos, 1), R.id.tvPromoCode));
        row(promos, 1).findViewById(R.id.btnApplyPromo).performClick();
        waitFor(() -> "This promo code is for another store.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Total: 68 $", total());

        // Row 0 is accepted, so 68 − 6.5 = 61.5 exactly, shown rounded as 62.
        row(promos, 0).findViewById(R.id.btnApplyPromo).performClick();
        // 10 % of the 65 of items
        waitFor(() -> "Total: 62 $".equals(total()));
        // The server and the booking both keep the unrounded amounts.
        assertEquals(6.5, serverCart().getAsJsonObject("order_payment").get("promo_payment").getAsDouble(), 1e-9);
        assertEquals(61.5, CurrentBooking.getInstance().getTotalInvoiceAmount(), 1e-9);
    }

    @Test
    public void payOpensThePaymentOfTheCart() {
        signIn(ANNA);
        // Pay passes the payment flag and delivery type 1, whereas courier orders are stored with
        // type 2.
        checkOut(cart).findViewById(R.id.btnPay).performClick();
        Intent pay = shadowOf(cart).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("PAYMENT_ACTIVITY", false));
        assertEquals(1, pay.getIntExtra("delivery_type", 0));
    }
}
