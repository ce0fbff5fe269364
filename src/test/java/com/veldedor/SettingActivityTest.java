/*
 * Robolectric tests for SettingActivity. They check that its switches write to the SessionManager
 * singleton and that a new screen shows the saved values, and that dark mode and language changes
 * save a value and relaunch through the splash screen with the task cleared. The setup sets
 * English and loads the server's language list into BaseActivity.LanguageSettings, as the splash
 * screen would, because the language spinner is filled from that list. open destroys the earlier
 * screen before building a new one, and assertRelaunched reads the intent a screen left behind.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samalife.user.R;
import com.veldedor.models.datamodels.Language;
import com.veldedor.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class SettingActivityTest extends AppTestBase {

    private SessionManager session;

    @Before
    public void englishWithLanguages() {
        session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // The spinner is expected to start on English, so the saved code is set before any screen
        // opens.
        session.setLanguageCode("en");
        // The languages as the splash screen keeps them from the server's settings.
        new BaseActivity.LanguageSettings().setLangs(new Gson().fromJson(server.settings.settings.get("lang"),
                new TypeToken<List<Language>>() { }.getType()));
    }

    private ActivityController<SettingActivity> controller;

    /** Opens the screen; the one opened before is gone, as after a relaunch. */
    private SettingActivity open() {
        // Destroying the earlier screen leaves a single live SettingActivity, so a reopened screen
        // reads only what was saved.
        if (controller != null) {
            controller.destroy();
        }
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        waitFor(() -> true);
        return controller.get();
    }

    private CompoundButton view(SettingActivity activity, int id) {
        return activity.findViewById(id);
    }

    private void assertRelaunched(SettingActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // The clear-task bit shows the splash screen starts a fresh task instead of stacking on
        // the old one.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsSwitchesAreSavedAndRestored() {
        SettingActivity activity = open();
        // Push notification sound is on by default.
        assertTrue(view(activity, R.id.switchPushNotificationSound).isChecked());
        view(activity, R.id.switchPushNotificationSound).performClick();
        view(activity, R.id.switchStoreImage).performClick();
        assertFalse(session.isPushNotificationSoundOn());
        assertFalse(session.isShowStoreImage());
        // Only the two tapped switches changed; the product image setting keeps its default, on.
        assertTrue(session.isShowProductImage());
        view(activity, R.id.switchProductImage).performClick();
        // Store image is tapped twice and ends on, product image ends off; the reopened screen
        // must show exactly these saved values.
        view(activity, R.id.switchStoreImage).performClick();

        SettingActivity again = open();
        assertFalse(view(again, R.id.switchPushNotificationSound).isChecked());
        assertTrue(view(again, R.id.switchStoreImage).isChecked());
        assertFalse(view(again, R.id.switchProductImage).isChecked());
        // Setting the switches from saved values on opening starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void settingsDarkModeSavesModeAndRelaunches() {
        // Opening a screen in another mode would recreate every screen of the process, so both
        // directions are switched on the screen opened in day mode.
        SettingActivity activity = open();
        CompoundButton darkMode = view(activity, R.id.switchDarkMode);
        assertFalse(darkMode.isChecked());
        darkMode.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, session.getThemeMode());
        assertRelaunched(activity);
        // The same day-mode screen is used for the way back, which saves MODE_NIGHT_NO and
        // relaunches again.
        darkMode.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, session.getThemeMode());
        assertRelaunched(activity);
    }

    @Test
    public void settingsLanguageChoiceSavesAndRelaunchesButCurrentDoesNothing() {
        SettingActivity activity = open();
        Spinner spinner = activity.findViewById(R.id.spinnerLanguage);
        assertEquals("English", spinner.getSelectedItem().toString());
        // Choosing English again, the current language, saves nothing and starts nothing.
        spinner.setSelection(0);
        waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());

        spinner.setSelection(1);
        // French is index 1 of the server's list, so both its code and its index are saved.
        waitFor(() -> "fr".equals(session.getLanguageCode()));
        assertEquals(1, session.getLanguage());
        assertRelaunched(activity);

        SettingActivity french = open();
        // A new screen selects the saved language in the spinner.
        assertEquals("Français", ((Spinner) french.findViewById(R.id.spinnerLanguage)).getSelectedItem().toString());
        assertNull(shadowOf(french).getNextStartedActivity());
    }
}
