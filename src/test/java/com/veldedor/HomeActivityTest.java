/*
 * Drives the home screen against the test server. openHome resolves the delivery place into
 * CurrentBooking and the session, then the screen lists that place's stores, ads and offers. Rows
 * are read through ListHost, which lays out each RecyclerView before reading. Taps are checked
 * through the next started intent or the latest dialog. The user menu is a dialog whose rows
 * respond to touches, so tapMenu sends touch events rather than clicks. Server fixtures are
 * changed before showHome because the store list is fetched during launch.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.samalife.user.R;
import com.veldedor.component.TagView;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HomeActivityTest extends AppTestBase {

    private HomeActivity home;
    private RecyclerView stores;

    @Before
    public void freshBooking() {
        // CurrentBooking is a singleton that outlives each test, so favourites left by one test
        // would otherwise show in the next.
        CurrentBooking.getInstance().getFavourite().clear();
    }

    private void showHome() {
        home = super.openHome();
        stores = home.findViewById(R.id.rcvStoreList);
    }

    private List<String> storeNames() {
        // Lays out the list first, because rows are readable only once bound.
        ListHost.layout(stores);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < stores.getAdapter().getItemCount(); i++) {
            names.add(ListHost.text(ListHost.row(stores, i), R.id.tvStoreName));
        }
        return names;
    }

    private Intent started() {
        // Takes the next started intent off the queue; it returns null when nothing was started.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the user menu and taps its row. */
    private void tapMenu(int position) {
        home.findViewById(R.id.btnUserMenu).performClick();
        ListHost.touch(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), position);
    }

    @Test
    public void homeFindsTheDevicePlaceKeepsItAndListsItsStoresNearestFirst() {
        // The store flags are set on the server before launch, since the list is fetched then.
        server.stores.store("store-1").addProperty("is_busy", true);
        server.stores.store("store-2").addProperty("is_store_closed", true);
        server.stores.store("store-2").addProperty("re_open_time", "Reopens at 07:00");
        showHome();
        CurrentBooking booking = CurrentBooking.getInstance();
        // The place found for the device is both kept in the booking and shown in the address bar.
        assertEquals("Avenue Lamine Guèye, Dakar, Senegal", booking.getDeliveryAddress());
        assertEquals("Avenue Lamine Guèye, Dakar, Senegal", ListHost.text(home.getWindow().getDecorView(), R.id.tvDeliveryAddress));
        assertEquals("SN", booking.getCountryCode2());
        assertEquals("Dakar", booking.getCity1());
        assertEquals("DKR", booking.getCityCode());
        assertEquals(14.6731, booking.getPaymentLatitude(), 0);
        // The session keeps the latitude as text, so a later launch can reuse the place.
        assertEquals("14.6731", SessionManager.getInstance(home).getLatitude());
        assertEquals("city-dakar", booking.getBookCityId());
        assertEquals("country-sn", booking.getBookCountryId());
        assertEquals("$", booking.getCurrency());

        // Nearest first: the first row carries the busy tag set on store-1 above.
        List<String> names = storeNames();
        assertEquals("Marché Sandaga", names.get(0));
        View sandaga = ListHost.row(stores, 0);
        assertEquals("| 20 - 35 mins |", ListHost.text(sandaga, R.id.tvStoreApproxTime));
        // Its reviews average 4.27.
        assertEquals("4.3", ListHost.text(sandaga, R.id.tvStoreRatings));
        assertEquals("Busy", ListHost.text(sandaga, R.id.tvTag));
        View bakery = ListHost.row(stores, 1);
        assertEquals("15 mins", ListHost.text(bakery, R.id.tvStoreApproxTime));
        // The closed store shows the server's reopen text unchanged.
        assertEquals("Reopens at 07:00", ListHost.text(bakery, R.id.tvStoreReOpenTime));
        // No user is signed in in this test, and the favourite frame is hidden.
        assertEquals(View.GONE, sandaga.findViewById(R.id.flFavourite).getVisibility());

        // A closed store still opens its product screen, passing the store in STORE_DETAIL.
        bakery.performClick();
        Intent store = started();
        assertEquals(StoreProductActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("store-2", store.<Store>getParcelableExtra("STORE_DETAIL").getId());
    }

    @Test
    public void homeSavedPlaceWithoutStoresShowsTheServersError() {
        // A place already saved in the session is used at launch instead of the device's place.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setLatLng(5.3264, -4.0197);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The server's refusal arrives as a toast, and no store list is built.
        waitFor(() -> "No store delivers to this place yet.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("CI", CurrentBooking.getInstance().getCountryCode());
        assertNull(((RecyclerView) home.findViewById(R.id.rcvStoreList)).getAdapter());
    }

    @Test
    public void homeFavouriteTapKeepsAndDropsTheStoreInTheBooking() {
        signIn(ANNA);
        showHome();
        ListHost.layout(stores);
        // Tapping the frame adds the store id to the booking's favourites.
        ListHost.row(stores, 0).findViewById(R.id.flFavourite).performClick();
        assertEquals(List.of("store-1"), CurrentBooking.getInstance().getFavourite());
        // Lays the list out again before reading the row after the change.
        ListHost.layout(stores);
        // The favourite icon in the same row removes the id again.
        ListHost.row(stores, 0).findViewById(R.id.ivFavourites).performClick();
        assertTrue(CurrentBooking.getInstance().getFavourite().isEmpty());
    }

    @Test
    public void homeFilterKeepsMatchingStoresRemembersItsSettingsAndResets() {
        showHome();
        home.findViewById(R.id.btnStoreFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // The filter dialog offers three tags.
        assertEquals(3, ((TagView) filter.findViewById(R.id.tag_group)).getChildCount());
        filter.findViewById(R.id.btnPriceOne).performClick();
        filter.findViewById(R.id.btnApplyFilter).performClick();
        // The price filter applies at once, so no wait is needed here, unlike for the search
        // below.
        assertEquals(List.of("Boulangerie Jaune"), storeNames());

        home.findViewById(R.id.btnStoreFilter).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The reopened dialog marks the last price choice with a background; buttons that were not
        // chosen have none.
        assertNotNull("the last price choice shows again", again.findViewById(R.id.btnPriceOne).getBackground());
        assertNull(again.findViewById(R.id.btnPriceTwo).getBackground());
        // Reset restores both stores before the search is applied.
        again.findViewById(R.id.btnResetFilter).performClick();
        assertEquals(2, storeNames().size());
        ((EditText) again.findViewById(R.id.etStoreSearch)).setText("millet");
        again.findViewById(R.id.btnApplyFilter).performClick();
        // The search result arrives later, so it is awaited rather than read at once.
        waitFor(() -> storeNames().equals(List.of("Marché Sandaga")));
    }

    @Test
    public void homeAdOpensTheStoreItNamesAndOfferShowsItsPromo() {
        showHome();
        RecyclerView ads = ListHost.layout(home.findViewById(R.id.rcvAds));
        ListHost.row(ads, 1).performClick();
        // Tapping the second ad starts nothing.
        assertNull(started());
        ListHost.row(ads, 0).performClick();
        assertEquals("store-1", started().<Store>getParcelableExtra("STORE_DETAIL").getId());

        RecyclerView offers = ListHost.layout(home.findViewById(R.id.rcvDeliveryOffers));
        ListHost.row(offers, 0).performClick();
        // The offer opens a promo dialog that lists a single code.
        RecyclerView promo = ListHost.layout(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView));
        assertEquals(1, promo.getAdapter().getItemCount());
        assertEquals("WELCOME10", ListHost.text(ListHost.row(promo, 0), R.id.tvPromoCode));
        // The apply button is hidden when the promo list is opened from home.
        assertEquals(View.GONE, ListHost.row(promo, 0).findViewById(R.id.btnApplyPromo).getVisibility());
    }

    @Test
    public void homeMenuMyOrdersLogsAGuestInFirst() {
        showHome();
        // For a guest, menu row 0 goes to login first.
        tapMenu(0);
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The user is signed in before the result arrives, so the screen finds a user when it
        // handles RESULT_OK.
        signIn(ANNA);
        // Delivers the login's result to the home screen, after which it opens the orders screen.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(OrdersActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void homeMenuOpensWalletNotificationsSettingsAndFavouriteAddressesAndCartOpensTheCart() {
        signIn(ANNA);
        showHome();
        tapMenu(1);
        Intent wallet = started();
        assertEquals(PaymentActivity.class.getName(), wallet.getComponent().getClassName());
        // Using true as the default proves the wallet intent sets the flag to false itself.
        assertFalse(wallet.getBooleanExtra("PAYMENT_ACTIVITY", true));

        tapMenu(2);
        // The notifications dialog fills its list asynchronously, so its adapter type is awaited.
        waitFor(() -> ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).getAdapter() instanceof com.veldedor.adapter.NotificationAdapter);

        tapMenu(3);
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
        tapMenu(4);
        assertEquals(FavouriteAddressActivity.class.getName(), started().getComponent().getClassName());
        home.findViewById(R.id.btnCart).performClick();
        assertEquals(CartActivity.class.getName(), started().getComponent().getClassName());
    }
}
