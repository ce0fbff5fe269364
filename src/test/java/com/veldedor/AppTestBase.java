/*
 * Common base of the Robolectric app tests. Each test gets a freshly reset StandInServer and
 * helpers that sign a user in, open Home at a fixed device position, and fill and check out a cart
 * by clicking through the real screens. waitFor drives the main looper until the server's replies
 * have been handled. After each test, the base drains the calls still running, closes the progress
 * dialog and resets Glide, so nothing carries into the next test.
 */
package com.veldedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.samalife.user.R;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.parser.ApiClient;
import com.veldedor.utils.SessionManager;
import com.veldedor.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import standin.StandInServer;

/**
 * Plays the device for the tests: the stand-in server, a Dalvik VM name (so Retrofit answers on the main
 * thread, as on a device), and waiting for replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        // A static initializer runs before any test code, so the property is already set when
        // Retrofit first picks its platform.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Users of users.json, the stand-in's one user store. */
    protected static final String ANNA = "5f1a00000000000000000001", KARIM = "5f1a00000000000000000002";

    protected StandInServer server;

    @Before
    public void startServer() {
        // reset returns the server's data to its starting state, so changes made by an earlier
        // test do not carry over.
        server = StandInServer.start();
        server.reset();
    }

    /**
     * Takes the replies of the test's own requests before it ends: a reply still on its way would otherwise run in
     * the next test (a toast that test counts, say).
     */
    @After
    public void closeProgress() {
        // The count comes from the dispatcher of Retrofit's own OkHttp client, so only the app's
        // calls are counted.
        Dispatcher requests = ((OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher();
        waitFor(() -> {
            // Idling before each check delivers replies already queued, and those may start
            // further calls. The wait ends only when none is running.
            shadowOf(Looper.getMainLooper()).idle();
            return requests.runningCallsCount() == 0;
        });
        // Runs after the drain, so a dialog opened by a late reply is closed too.
        CommonUtils.dismissProgress();
        // Glide keeps one instance per process, bound to the first test's application.
        Glide.tearDown();
    }

    /** Leaves the session as a login of this users.json user does: its id and the token the server holds. */
    protected void signIn(String userId) {
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // Only the id and the token are set, the two values isLoggedIn checks.
        session.setUserId(userId);
        // The token is taken from the server's own user record, so the app's authenticated
        // requests carry the token the server expects.
        session.setToken(server.users.byId(userId).get("server_token").getAsString());
    }

    /** Home on a device standing at Marché Sandaga with location allowed, once the stand-in's stores arrived. */
    protected HomeActivity openHome() {
        // The cart is a singleton that would otherwise keep items from an earlier test.
        CurrentBooking.getInstance().clearCart();
        // Granting fine location lets LocationHelper.getLastLocation ask the providers instead of
        // returning null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(14.6731);
        device.setLongitude(-17.4367);
        // The current time makes this fix the newest, since getLastLocation picks the fix by
        // getTime.
        device.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
        // setup drives the activity through create, start, resume and visible.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView stores = home.findViewById(R.id.rcvStoreList);
        // Waits until the store list has an adapter, the sign this helper uses that the stores
        // have arrived.
        waitFor(() -> stores.getAdapter() != null);
        return home;
    }

    /**
     * From Home, as a user fills the cart: taps the store's row, "Add to cart" on each item row of the store screen
     * given, then the store screen's cart; returns the cart screen.
     */
    protected CartActivity fillCart(HomeActivity home, int storeRow, int... itemRows) {
        // Clicking a row only records the intent it starts; Robolectric does not launch the new
        // screen itself.
        ListHost.row(ListHost.layout(home.findViewById(R.id.rcvStoreList)), storeRow).performClick();
        // Builds the store screen from the intent Home recorded, since no screen is launched on
        // its own.
        ActivityController<StoreProductActivity> store = Robolectric.buildActivity(StoreProductActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        RecyclerView products = store.get().findViewById(R.id.rcvStoreProduct);
        // Waits for the store's products to arrive before clicking into their rows.
        waitFor(() -> products.getAdapter().getItemCount() > 0);
        for (int row : itemRows) {
            ListHost.row(ListHost.layout(products), row).performClick();
            Robolectric.buildActivity(ProductSpecificationActivity.class, shadowOf(store.get()).getNextStartedActivity())
                    .setup().get().findViewById(R.id.btnAddToCart).performClick();
            // Pausing and resuming plays the return from the product screen before the next row is
            // clicked.
            store.pause().resume();
        }
        store.get().findViewById(R.id.tvCart).performClick();
        return Robolectric.buildActivity(CartActivity.class, shadowOf(store.get()).getNextStartedActivity()).setup().get();
    }

    /** Checkout on the cart screen, once the server's cart is on the booking. */
    protected CartActivity checkOut(CartActivity cart) {
        cart.findViewById(R.id.btnCheckout).performClick();
        waitFor(() -> cart.findViewById(R.id.svCheckout).getVisibility() == View.VISIBLE);
        return cart;
    }

    /** True while the app's progress dialog shows. */
    protected static boolean progressShowing() {
        // Tells the app's progress dialog apart from other shown dialogs by its ivProgressBarTwo
        // view.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.ivProgressBarTwo) != null);
    }

    /** Runs the main looper until the condition holds (the server's replies arrive on it), or fails. */
    protected void waitFor(BooleanSupplier condition) {
        // Runs at most 1000 rounds of idling plus a 10 ms sleep, about 10 seconds in all. Replies
        // come from network threads, so real time must pass for them to arrive.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it, and the loop goes on.
                Thread.currentThread().interrupt();
            }
        }
        // A final idle and check, so a condition met during the last sleep still passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
