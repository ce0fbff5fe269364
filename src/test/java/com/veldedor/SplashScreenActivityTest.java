/*
 * Robolectric tests for SplashScreenActivity against the fake server from AppTestBase. The screen
 * fetches the app settings, keeps a device id and the language list, and then opens Welcome when
 * logged out, Home when logged in with location permission, or LocationPermission without it. It
 * also shows an update dialog when the settings ask for one, a dialog with Retry when there is no
 * network, and a retry dialog when the settings request fails. nextScreen waits for a started
 * activity and then takes that intent off Robolectric's queue, so a later call waits for a new
 * start.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonPrimitive;
import com.samalife.user.R;
import com.veldedor.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SplashScreenActivityTest extends AppTestBase {

    private void logIn() {
        signIn(ANNA);
    }

    private SplashScreenActivity launch() {
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    /** The screen the splash screen went to once the settings arrived. */
    private String nextScreen(SplashScreenActivity splash) {
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity below removes
        // it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchLoggedOutKeepsDeviceIdAndLanguagesAndOpensWelcome() {
        SplashScreenActivity splash = launch();
        assertEquals(WelcomeActivity.class.getName(), nextScreen(splash));
        String deviceId = SessionManager.getInstance(splash).getDeviceId();
        // The first launch makes a 20-character device id; the second launch keeps it instead of
        // making a new one.
        assertEquals(20, deviceId.length());
        // Three languages come from the server's settings, with "fr" second.
        assertEquals(3, splash.languageSettings.getLangs().size());
        assertEquals("fr", splash.languageSettings.getLangs().get(1).getCode());
        launch();
        assertEquals(deviceId, SessionManager.getInstance(splash).getDeviceId());
    }

    @Test
    public void launchKeepsTheSavedLanguageOrTheServersFirst() {
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // "ar" is index 2 of the server's list, and the splash screen saves that index.
        session.setLanguageCode("ar");
        nextScreen(launch());
        assertEquals(2, session.getLanguage());
        // A device language the server doesn't offer gives way to the server's first, code included.
        session.setLanguageCode("de");
        nextScreen(launch());
        assertEquals(0, session.getLanguage());
        assertEquals("en", session.getLanguageCode());
    }

    @Test
    public void launchLoggedInWithLocationGoesHome() {
        logIn();
        // With fine location granted the logged-in user goes straight to Home.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(HomeActivity.class.getName(), nextScreen(launch()));
    }

    @Test
    public void launchLoggedInWithoutLocationOpensPermissionScreen() {
        logIn();
        assertEquals(LocationPermissionActivity.class.getName(), nextScreen(launch()));
    }

    private SplashScreenActivity splash;

    private Dialog updateDialog(boolean force) {
        // addProperty replaces an existing key, so a second call in the same test switches
        // is_force_update without other changes.
        server.settings.settings.addProperty("is_open_update_dialog", true);
        server.settings.settings.addProperty("is_force_update", force);
        server.settings.settings.addProperty("version_code", "2");
        // Kept in a field so tests can read the intents the splash screen starts after a dialog
        // button is tapped.
        splash = launch();
        // The settings arrive asynchronously, so the test waits until the dialog is actually
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateDialogUpdateOpensStoreAndClosesApp() {
        Dialog dialog = updateDialog(false);
        Button update = dialog.findViewById(R.id.btnDialogAlertRight);
        assertEquals("Update", update.getText().toString());
        update.performClick();
        // Update starts an ACTION_VIEW intent to the store page and finishes the splash screen.
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.samalife.user", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateDialogLaterGoesHomeAndForcedExitCloses() {
        Dialog dialog = updateDialog(false);
        // Choosing later on an optional update continues to Home.
        dialog.findViewById(R.id.btnDialogAlertLeft).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        Dialog forced = updateDialog(true);
        // On a forced update the left button closes the app and starts nothing.
        forced.findViewById(R.id.btnDialogAlertLeft).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsDialogAndRetryContinuesOnceBack() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later in the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the dialog is shown during setup, so no wait is needed before
        // reading it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        Button retry = dialog.findViewById(R.id.btnDialogAlertRight);
        // Retry while still offline keeps the dialog open and starts nothing.
        retry.performClick();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(controller.get()).peekNextStartedActivity() != null);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, Retry closes the dialog and the start goes on to Welcome.
        retry.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(WelcomeActivity.class.getName(), nextScreen(controller.get()));
    }

    /** A failed or refused settings request offers a retry instead of keeping the splash screen for good. */
    @Test
    public void settingsRequestFailureOrServerErrorOffersRetryThatContinues() {
        // A JSON string where the settings object belongs is treated as a server error and brings
        // up a retry dialog.
        server.on("api/user/get_app_setting_detail", request -> new JsonPrimitive("not settings"));
        SplashScreenActivity splash = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The handler is replaced before Retry is tapped, so that retry hits a failed request and
        // must show a new dialog.
        server.on("api/user/get_app_setting_detail", request -> {
            throw new IllegalStateException("down");
        });
        Dialog failed = ShadowDialog.getLatestDialog();
        failed.findViewById(R.id.btnDialogAlertRight).performClick();
        // Waits for a different dialog instance, which shows that the retry ran and failed again.
        waitFor(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog().isShowing());

        // The fake server's normal handlers return, so the next retry gets valid settings.
        server.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogAlertRight).performClick();
        assertEquals(WelcomeActivity.class.getName(), nextScreen(splash));
    }

    /** Google Play services' resolution screen, opened with request code 12, hands back to the start. */
    @Test
    public void playServicesResolvedGoesOnWithTheStart() {
        SplashScreenActivity splash = launch();
        // The first navigation is taken off the queue, so the Welcome intent checked below can
        // only come from the result.
        nextScreen(splash);
        splash.onActivityResult(12, Activity.RESULT_OK, null);
        assertEquals(WelcomeActivity.class.getName(), nextScreen(splash));
    }
}
