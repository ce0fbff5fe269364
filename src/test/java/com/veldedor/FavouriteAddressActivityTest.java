/*
 * Exercises the saved-address screen and its bottom sheet. The toolbar icon or a tap on a listed
 * row opens the sheet. The sheet fills its address from the device's last known location, from a
 * chosen autocomplete suggestion or from the stored entry, and its Done button saves through
 * AddressRepository and refreshes the list. Tests check each result twice: as the list row's text
 * and as the stored SavedAddress with its country, city and coordinates. Lookups finish
 * asynchronously, so each step waits on visible text or on the progress indicator before the next
 * tap.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.samalife.user.R;
import com.veldedor.adapter.PlacesAutocompleteAdapter;
import com.veldedor.fragment.FavouriteAddressBottomSheet;
import com.veldedor.persistentroomdata.address.AddressRepository;
import com.veldedor.persistentroomdata.address.SavedAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FavouriteAddressActivityTest extends AppTestBase {
    private FavouriteAddressActivity host;
    private ListView list;

    /**
     * Builds and resumes the screen and keeps a reference to its list; tests call deviceAt before
     * this when the sheet should find the device's place.
     */
    private void openHost() {
        host = Robolectric.buildActivity(FavouriteAddressActivity.class).setup().get();
        list = host.findViewById(R.id.lvSavedAddress);
    }

    private FavouriteAddressBottomSheet sheet() {
        // The sheet is added by a fragment transaction after the tap, so it can be found by tag
        // only once that transaction has run.
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("FavouriteAddressBottomSheet") != null);
        return (FavouriteAddressBottomSheet) host.getSupportFragmentManager().findFragmentByTag("FavouriteAddressBottomSheet");
    }

    private String row(int position) {
        // Row text is the adapter item's toString, which is the title, a newline and the address.
        return String.valueOf(list.getAdapter().getItem(position));
    }

    private List<SavedAddress> stored() {
        List<SavedAddress> all = new ArrayList<>();
        // The repository answers through a callback. The wait returns only once at least one
        // address has arrived, so this helper suits only tests that saved something.
        AddressRepository.getInstance(host).getAllAddresses(all::addAll);
        waitFor(() -> !all.isEmpty());
        return all;
    }

    private void deviceAt(double lat, double lng) {
        // Grants fine location and plants a GPS fix, stamped with the current time, as the
        // location manager's last known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(lat);
        device.setLongitude(lng);
        device.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
    }

    @Test
    public void addFavouriteAddressAtDeviceLocationSavesItAndListShowsIt() {
        deviceAt(14.6682, -17.4317);
        openHost();
        host.findViewById(R.id.ivToolbarRightIcon3).performClick();
        FavouriteAddressBottomSheet sheet = sheet();
        TextView address = sheet.getView().findViewById(R.id.acDeliveryAddress);
        // The sheet turns the device fix into address text asynchronously, so the exact text is
        // awaited.
        waitFor(() -> "Place de l'Indépendance, Plateau, Dakar, Senegal".equals(address.getText().toString()));
        ((EditText) sheet.getView().findViewById(R.id.etAddressTitle)).setText("Office");
        sheet.getView().findViewById(R.id.btnDone).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The saved entry is listed as its title and address joined by a newline.
        assertEquals("Office\nPlace de l'Indépendance, Plateau, Dakar, Senegal", row(0));
        // A successful save removes the sheet.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("FavouriteAddressBottomSheet"));
        SavedAddress saved = stored().get(0);
        assertEquals("SN", saved.getCountryCode());
        assertEquals("DKR", saved.getCityCode());
        // The stored latitude is 14.6681 while the device fix was 14.6682, so the saved point is
        // not the raw fix.
        assertEquals("14.6681", saved.getLatitude());
        assertEquals("Dakar", saved.getAdministrativeAreaLevel1());
    }

    @Test
    public void addFavouriteAddressFromASuggestionSavesItsCountryAndCity() {
        deviceAt(14.6682, -17.4317);
        openHost();
        host.findViewById(R.id.ivToolbarRightIcon3).performClick();
        FavouriteAddressBottomSheet sheet = sheet();
        AutoCompleteTextView address = sheet.getView().findViewById(R.id.acDeliveryAddress);
        waitFor(() -> address.getText().toString().startsWith("Place de l'Indépendance"));
        // Typing the query fills the sheet's PlacesAutocompleteAdapter, and exactly one suggestion
        // matches.
        address.setText("almadies");
        PlacesAutocompleteAdapter places = (PlacesAutocompleteAdapter) address.getAdapter();
        waitFor(() -> places.getCount() == 1);
        // The false argument sets the text without filtering again, so the suggestion list stays
        // as it is for the click below.
        address.setText(places.getItem(0).getFullText(null).toString(), false);
        // Calls the sheet's item listener directly for position 0 with null views, so the pick
        // works from the position alone.
        address.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Waits for the chosen suggestion's place to finish loading before saving.
        waitFor(() -> !progressShowing());
        sheet.getView().findViewById(R.id.btnDone).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        SavedAddress saved = stored().get(0);
        // The latitude comes from the suggestion, not from the device fix planted above.
        assertEquals("14.744", saved.getLatitude());
        assertEquals("SN", saved.getCountryCode());
        assertEquals("DKR", saved.getCityCode());
    }

    /** A stored "Home" at Sandaga, listed on the opened host. */
    private void openHostWithHome() {
        openHost();
        SavedAddress home = new SavedAddress();
        home.setTitle("Home");
        home.setAddress("Avenue Lamine Guèye, Dakar, Senegal");
        home.setLatitude("14.6731");
        home.setLongitude("-17.4367");
        // The insert's callback refreshes the host's list, and the wait below depends on that
        // refresh.
        AddressRepository.getInstance(host).insertAddress(home, a -> host.refreshAddressList());
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void editFavouriteAddressPrefillsAndUpdatesIt() {
        deviceAt(14.6682, -17.4317);
        openHostWithHome();

        // Tapping the stored row opens the sheet for that entry.
        list.performItemClick(null, 0, 0);
        FavouriteAddressBottomSheet sheet = sheet();
        EditText title = sheet.getView().findViewById(R.id.etAddressTitle);
        // Title and address are prefilled asynchronously, hence a separate wait for each.
        waitFor(() -> "Home".equals(title.getText().toString()));
        TextView address = sheet.getView().findViewById(R.id.acDeliveryAddress);
        waitFor(() -> "Avenue Lamine Guèye, Dakar, Senegal".equals(address.getText().toString()));
        title.setText("Parents");
        // The target button moves to the device's place and keeps the typed title.
        sheet.getView().findViewById(R.id.ivTargetLocation).performClick();
        waitFor(() -> "Place de l'Indépendance, Plateau, Dakar, Senegal".equals(address.getText().toString()));
        assertEquals("Parents", title.getText().toString());
        sheet.getView().findViewById(R.id.btnDone).performClick();
        // Saving an edit replaces the entry. There is still one row and one stored address, now
        // carrying the device place's country and latitude.
        waitFor(() -> row(0).startsWith("Parents"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, stored().size());
        assertEquals("SN", stored().get(0).getCountryCode());
        assertEquals("14.6681", stored().get(0).getLatitude());
    }

    /** The location client may connect before the map is ready: the stored place waits for the map. */
    @Test
    public void editFavouriteAddressWhenLocationConnectsBeforeTheMap() {
        // Grants coarse location only and plants no device fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        openHostWithHome();
        list.performItemClick(null, 0, 0);
        // Runs the pending transaction at once, so the sheet exists before onConnected is called
        // by hand.
        host.getSupportFragmentManager().executePendingTransactions();
        FavouriteAddressBottomSheet sheet = (FavouriteAddressBottomSheet) host.getSupportFragmentManager()
                .findFragmentByTag("FavouriteAddressBottomSheet");
        // Calls the location-connected callback directly with a null bundle; the stored entry must
        // still fill the title afterwards.
        sheet.onConnected(null);
        EditText title = sheet.getView().findViewById(R.id.etAddressTitle);
        waitFor(() -> "Home".equals(title.getText().toString()));
    }

    @Test
    public void addFavouriteAddressWithoutAnAddressIsRefused() {
        // No deviceAt call here, so the sheet has no address to fill.
        openHost();
        host.findViewById(R.id.ivToolbarRightIcon3).performClick();
        FavouriteAddressBottomSheet sheet = sheet();
        ((EditText) sheet.getView().findViewById(R.id.etAddressTitle)).setText("Office");
        sheet.getView().findViewById(R.id.btnDone).performClick();
        // The refusal is a toast, and nothing is saved.
        assertEquals(host.getString(R.string.msg_valid_address), ShadowToast.getTextOfLatestToast());
        // Drains pending work so that a save, had it happened, would already show in the list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        // The same sheet instance stays open so the user can correct the entry.
        assertEquals(sheet, host.getSupportFragmentManager().findFragmentByTag("FavouriteAddressBottomSheet"));
    }
}
