/*
 * Robolectric tests of the map screen that picks a delivery point. It opens on a point, looks up
 * the address of the camera centre into the autocomplete field, and offers place suggestions. On
 * Done it either saves the point to the server cart and the booking or hands it back to the
 * caller, depending on the request code in its intent. Every open builds a new screen, takes its
 * GoogleMap and waits until the opening address is shown, so tests act only after the first
 * lookup.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.samalife.user.R;
import com.veldedor.adapter.PlacesAutocompleteAdapter;
import com.veldedor.models.singleton.CurrentBooking;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CheckoutDeliveryLocationActivityTest extends AppTestBase {
    /**
     * SANDAGA is the point the screen opens on, and SANDAGA_ADDRESS is its looked-up address;
     * THIES is a second point whose lookup gives a different address.
     */
    static final LatLng SANDAGA = new LatLng(14.6731, -17.4367);
    static final LatLng THIES = new LatLng(14.7886, -16.9260);
    static final String SANDAGA_ADDRESS = "Avenue Lamine Guèye, Dakar, Senegal";

    /**
     * Replaced by every open, so controller, screen and map always refer to the most recently
     * opened screen.
     */
    private ActivityController<CheckoutDeliveryLocationActivity> controller;
    private CheckoutDeliveryLocationActivity screen;
    /**
     * Set through getMapAsync in open; the tests read the camera position from it.
     */
    private GoogleMap map;

    private HomeActivity home;

    /** The booking's place is Home's, found at the device's position, Sandaga. */
    @Before
    public void openHomeAtSandaga() {
        home = openHome();
    }

    /** Opens the screen on Sandaga as a courier form does and waits for its address. */
    private AutoCompleteTextView open(int requestCode) {
        // The empty address makes the screen look up the point itself, which open then waits for.
        return open(new Intent(RuntimeEnvironment.getApplication(), CheckoutDeliveryLocationActivity.class)
                .putExtra("request_code", requestCode).putExtra("Location", SANDAGA).putExtra("address", ""));
    }

    /** Opens the screen as the checkout's "Change address" does, for Anna's cart of a Rice 5kg. */
    private AutoCompleteTextView openFromCheckout() {
        signIn(ANNA);
        CartActivity cart = checkOut(fillCart(home, 0, 1));
        cart.findViewById(R.id.btnChangeAddress).performClick();
        // The started intent is the one checkout builds, so the screen runs with the cart's
        // request code and point.
        return open(shadowOf(cart).getNextStartedActivity());
    }

    private AutoCompleteTextView open(Intent intent) {
        controller = Robolectric.buildActivity(CheckoutDeliveryLocationActivity.class, intent).setup();
        screen = controller.get();
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(m -> map = m);
        AutoCompleteTextView input = screen.findViewById(R.id.acDeliveryAddress);
        // Waiting for the opening address means the first lookup has finished before a test moves
        // the camera.
        waitFor(() -> SANDAGA_ADDRESS.equals(input.getText().toString()));
        return input;
    }

    private void waitForCamera(LatLng target) {
        // Coordinates come back as doubles from camera math, so they are compared within 1e-6
        // degrees.
        waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - target.latitude) < 1e-6
                && Math.abs(map.getCameraPosition().target.longitude - target.longitude) < 1e-6);
    }

    @Test
    public void pickDeliveryLocationByMapAndSearchThenDoneSavesOnServer() {
        AutoCompleteTextView input = openFromCheckout();
        assertEquals(17f, map.getCameraPosition().zoom, 0f);

        // Moving the camera looks up the address of the new centre.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(THIES, 17));
        waitFor(() -> "Avenue Léopold Sédar Senghor, Thiès, Senegal".equals(input.getText().toString()));

        // Typing shows suggestions; choosing one moves the map there and keeps the chosen text.
        input.setText("almadies");
        PlacesAutocompleteAdapter adapter = (PlacesAutocompleteAdapter) input.getAdapter();
        waitFor(() -> adapter.getCount() == 1);
        String chosen = adapter.getItem(0).getFullText(null).toString();
        assertEquals("Pointe des Almadies, Route des Almadies, Ngor, Dakar, Senegal", chosen);
        // Passing false skips filtering, so setting the chosen text starts no new suggestion
        // query; the item listener is then called directly with position 0.
        input.setText(chosen, false);
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitForCamera(new LatLng(14.7440, -17.5300));
        // Idling lets any lookup caused by the camera move finish; the field must still hold the
        // chosen suggestion rather than a looked-up address.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(chosen, input.getText().toString());

        screen.findViewById(R.id.btnDone).performClick();
        // Done saves on the server before finishing, so the finish is awaited.
        waitFor(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Location arrays are [latitude, longitude], so index 0 here is 14.7440.
        JsonObject saved = server.locations.destinationsOf(CurrentBooking.getInstance().getCartId()).get(0).getAsJsonObject();
        assertEquals(chosen, saved.get("address").getAsString());
        assertEquals("destination", saved.get("address_type").getAsString());
        assertEquals(14.7440, saved.getAsJsonArray("location").get(0).getAsDouble(), 1e-9);
        CurrentBooking booking = CurrentBooking.getInstance();
        assertEquals(chosen, booking.getDeliveryAddress());
        assertEquals(-17.5300, booking.getDeliveryLongitude(), 1e-9);
        // Exactly one destination remains, so the new point replaces the old one rather than being
        // added.
        assertEquals(1, booking.getDestinationAddresses().size());
    }

    @Test
    public void pickDeliveryLocationReturnsItToCallerOrBackCancels() {
        // With code 48 the screen only returns the pick to its caller.
        AutoCompleteTextView input = open(48);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(THIES, 17));
        waitFor(() -> input.getText().toString().contains("Thiès"));
        screen.findViewById(R.id.btnDone).performClick();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Avenue Léopold Sédar Senghor, Thiès, Senegal", result.getStringExtra("address"));
        assertEquals(THIES, result.getParcelableExtra("Location"));
        // Returning a pick leaves the booking's delivery address untouched.
        assertEquals(SANDAGA_ADDRESS, CurrentBooking.getInstance().getDeliveryAddress());

        // Reopening replaces screen and map, and back on the new screen cancels.
        open(2);
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void currentLocationButtonMovesMapWithPermission() {
        // A granted fine permission and a recent last-known GPS fix at THIES give the target
        // button a position to move to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(THIES.latitude);
        device.setLongitude(THIES.longitude);
        device.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
        AutoCompleteTextView input = open(2);
        screen.findViewById(R.id.ivTargetLocation).performClick();
        waitForCamera(THIES);
        waitFor(() -> input.getText().toString().contains("Thiès"));
    }

    @Test
    public void currentLocationButtonWithoutPermissionAsksAndExplains() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open(2);
        screen.findViewById(R.id.ivTargetLocation).performClick();
        // The permission request is awaited, and its request code is 2.
        waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null);
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        // With the rationale flag on for both permissions, the denied result below is answered
        // with the explanation dialog checked next.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        screen.onRequestPermissionsResult(2, asked, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.msg_reason_for_permission_location),
                ((android.widget.TextView) dialog.findViewById(R.id.tvDialogAlertMessage)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Refusal leaves the camera on the opening point.
        assertEquals(SANDAGA, map.getCameraPosition().target);
    }

    @Test
    public void doneForACartTheServerNoLongerHoldsKeepsScreenAndBooking() {
        AutoCompleteTextView input = openFromCheckout();
        // Removing the cart from the server's data makes the save on Done fail.
        server.carts.data.getAsJsonArray("carts").remove(server.carts.cart("cart_id", CurrentBooking.getInstance().getCartId()));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(THIES, 17));
        waitFor(() -> input.getText().toString().contains("Thiès"));
        screen.findViewById(R.id.btnDone).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failure shows as the error_code_962 string, the screen stays open and the booking
        // keeps its address.
        assertEquals(screen.getString(R.string.error_code_962), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(SANDAGA_ADDRESS, CurrentBooking.getInstance().getDeliveryAddress());
    }

    @Test
    public void suggestionsKeepToBookingCountryWithCoarseOrFineLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Run 0 has only coarse location and run 1 adds fine; both must give the same single
        // suggestion.
        for (int run = 0; run < 2; run++) {
            // Each run opens a fresh screen, which reads the permissions as they stand at that
            // moment.
            AutoCompleteTextView input = open(2);
            input.setText("plateau");
            PlacesAutocompleteAdapter adapter = (PlacesAutocompleteAdapter) input.getAdapter();
            waitFor(() -> adapter.getCount() > 0);
            assertEquals(1, adapter.getCount());
            assertEquals("Place de l'Indépendance", adapter.getItem(0).getPrimaryText(null).toString());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }
}
