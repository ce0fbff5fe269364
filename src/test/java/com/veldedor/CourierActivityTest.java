/*
 * Robolectric tests of the courier flow, from Home's Courier button through the form, the invoice
 * and the payment screen to the order stored on the server. The form's helpers answer the
 * activities the form starts: the location screen for each address, and a camera or gallery intent
 * for each photo. Each answer uses the result shape those screens give. The main test follows the
 * whole chain, feeding each started intent into the next screen it builds. The other test checks
 * the order in which the form validates its fields.
 */
package com.veldedor;

import static com.veldedor.ListHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.samalife.user.R;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.singleton.CurrentBooking;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class CourierActivityTest extends AppTestBase {
    /**
     * Full addresses returned as the location screen's results; the order must carry them
     * unchanged.
     */
    private static final String SANDAGA = "Marché Sandaga, Avenue Lamine Guèye, Dakar, Senegal";
    private static final String ALMADIES = "Pointe des Almadies, Route des Almadies, Ngor, Dakar, Senegal";
    /**
     * The courier form of the current test, set by open().
     */
    private CourierActivity screen;

    /** Anna taps Courier on Home; the form opens with the stand-in's vehicles. */
    private RadioGroup open() {
        signIn(ANNA);
        HomeActivity home = openHome();
        home.findViewById(R.id.btnCourier).performClick();
        screen = Robolectric.buildActivity(CourierActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RadioGroup vehicles = screen.findViewById(R.id.rgVehicles);
        // Vehicles load asynchronously and become two radio buttons, which the wait checks for.
        waitFor(() -> vehicles.getChildCount() == 2);
        return vehicles;
    }

    /** Taps the address and answers the location screen that it asked for, in its mode. */
    private void pickAddress(int viewId, int mode, String address, LatLng at) {
        screen.findViewById(viewId).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(CheckoutDeliveryLocationActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(mode, asked.getIntExtra("request_code", 0));
        // Answers as the location screen does, with the address and a LatLng under the extra keys
        // it returns.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("address", address).putExtra("Location", at));
    }

    /** Taps add on the last photo, picks the source and answers its intent with a picture. */
    private RecyclerView addPhoto(int source) throws Exception {
        RecyclerView photos = ListHost.layout(screen.findViewById(R.id.rcvCourierImages));
        // The add button sits on the last row, so the row index is count − 1.
        row(photos, photos.getAdapter().getItemCount() - 1).findViewById(R.id.ivAddImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        Intent result = new Intent();
        if (source == R.id.tvCamera) {
            // The form takes the camera picture from the file named by EXTRA_OUTPUT, so two bytes
            // are written at that name in the cache dir, and the result intent stays empty.
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.write(new File(screen.getCacheDir(), output.getLastPathSegment()).toPath(), new byte[]{1, 2});
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
            // The current count makes each gallery URI distinct, and its stream is registered so
            // the form can read one byte from it.
            result.setData(Uri.parse("content://media/images/" + photos.getAdapter().getItemCount()));
            shadowOf(screen.getContentResolver()).registerInputStream(result.getData(), new ByteArrayInputStream(new byte[]{3}));
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, result);
        return ListHost.layout(photos);
    }

    @Test
    public void courierOrderFromFormToInvoiceAndCashPaymentReachesServerWithVehicleAndPhotos() throws Exception {
        RadioGroup vehicles = open();
        // Request code 46 opens the location screen for the pickup, and 48 for the destination.
        pickAddress(R.id.tvPickupAddress, 46, SANDAGA, new LatLng(14.6731, -17.4367));
        pickAddress(R.id.tvDestinationAddress, 48, ALMADIES, new LatLng(14.7440, -17.5300));
        // Child 1 is the vehicle that reaches the invoice as vehicle-van.
        vehicles.getChildAt(1).performClick();
        addPhoto(R.id.tvCamera);
        addPhoto(R.id.tvGallery);
        RecyclerView photos = addPhoto(R.id.tvGallery);
        // three photos are the most: no add button is left; deleting one brings it back
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, row(photos, i).findViewById(R.id.ivAddImage).getVisibility());
        }
        View delete = row(photos, 0).findViewById(R.id.itemImageDelete);
        delete.performClick();
        // a second quick tap, before the list is laid out again, deletes nothing more
        delete.performClick();
        // Two photos remain, so row 1 is the last row and shows add again.
        assertEquals(View.VISIBLE, row(ListHost.layout(photos), 1).findViewById(R.id.ivAddImage).getVisibility());

        screen.findViewById(R.id.btnNext).performClick();
        Intent invoice = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourierOrderInvoiceActivity.class.getName(), invoice.getComponent().getClassName());
        assertEquals("vehicle-van", invoice.getStringExtra("vehicle_id"));
        Addresses pickup = invoice.<Addresses>getParcelableArrayListExtra("pickup_addresses").get(0);
        assertEquals(SANDAGA, pickup.getAddress());
        assertEquals(Arrays.asList(14.6731, -17.4367), pickup.getLocation());
        assertEquals(ALMADIES, invoice.<Addresses>getParcelableArrayListExtra("destination_addresses").get(0).getAddress());
        // The booking keeps only the two remaining photos as courier items.
        assertEquals(2, CurrentBooking.getInstance().getCourierItems().size());

        // the invoice prices the order as a courier cart, whose ids the booking keeps for the payment
        CourierOrderInvoiceActivity invoiceScreen = Robolectric.buildActivity(CourierOrderInvoiceActivity.class, invoice).setup().get();
        waitFor(() -> ((RecyclerView) invoiceScreen.findViewById(R.id.rcvInvoice)).getAdapter() != null);
        JsonObject cart = server.carts.cart("cart_id", CurrentBooking.getInstance().getCartId());
        // Opening the invoice creates a courier cart whose payment id the booking keeps.
        assertEquals(CurrentBooking.getInstance().getOrderPaymentId(), cart.get("order_payment_id").getAsString());
        invoiceScreen.findViewById(R.id.btnPlaceOrder).performClick();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(invoiceScreen).getNextStartedActivity()).setup().get();
        // Pay now is tapped only once a gateway is selected.
        waitFor(() -> payment.selectedGateway != null);
        payment.findViewById(R.id.btnPayNow).performClick();

        JsonArray orders = server.orders.data.getAsJsonArray("orders");
        // The count is read right after the tap, so the new order is expected at index before.
        int before = orders.size();
        // the app has the order's reply once it thanks the user
        waitFor(() -> payment.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ThankYouDialogFragment));
        JsonObject order = orders.get(before).getAsJsonObject();
        assertEquals(ANNA, order.get("user_id").getAsString());
        assertEquals(2, order.get("delivery_type").getAsInt());
        assertEquals("vehicle-van", order.get("vehicle_id").getAsString());
        // Only two images are sent, so the deleted photo is left out.
        assertEquals(2, order.getAsJsonArray("image_url").size());
        assertEquals(SANDAGA, order.getAsJsonObject("pickup").get("address").getAsString());
        assertEquals(ALMADIES, order.getAsJsonObject("destination").get("address").getAsString());
        // Placing the order removes the courier cart from the server.
        assertNull(server.carts.cart("cart_id", cart.get("cart_id").getAsString()));
    }

    @Test
    public void courierNextSaysWhatIsMissingAndStartsNothing() {
        open();
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(screen.getString(R.string.msg_choose_pickup_address), ShadowToast.getTextOfLatestToast());
        pickAddress(R.id.tvPickupAddress, 46, SANDAGA, new LatLng(14.6731, -17.4367));
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(screen.getString(R.string.msg_choose_destination_address), ShadowToast.getTextOfLatestToast());
        pickAddress(R.id.tvDestinationAddress, 48, ALMADIES, new LatLng(14.7440, -17.5300));
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(screen.getString(R.string.msg_choose_vehicle), ShadowToast.getTextOfLatestToast());
        // No screen was started for the incomplete form.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
