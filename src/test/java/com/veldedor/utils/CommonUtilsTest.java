/*
 * Tests CommonUtils' static helpers against Robolectric shadows. They cover the progress dialog
 * and its one-at-a-time rule, and the formatting of amounts, distances and durations. They also
 * cover store open and closed text from weekly hours, phone number checks, status colours and
 * toasts looked up by resource name, logout on two error codes, and opening links. Several helpers
 * keep state or side effects outside the call: one progress dialog shown at a time, the session
 * token, toasts and started activities. Each test therefore reads those through ShadowDialog,
 * ShadowToast or the activity's shadow.
 */
package com.veldedor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samalife.user.R;
import com.veldedor.AppTestBase;
import com.veldedor.LoginActivity;
import com.veldedor.component.CustomCircularProgressView;
import com.veldedor.models.datamodels.StoreClosedResult;
import com.veldedor.models.datamodels.StoreTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class CommonUtilsTest extends AppTestBase {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void progressDialogShowsOnceAndNotTwice() {
        // The second argument sets whether the dialog can be cancelled: false here, true for the
        // later dialog.
        CommonUtils.showProgress(activity, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.ivProgressBarTwo) instanceof CustomCircularProgressView);
        assertFalse(shadowOf(dialog).isCancelable());
        // While a dialog is showing, another call adds none, so only one dialog is ever counted as
        // shown.
        CommonUtils.showProgress(activity, true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        CommonUtils.dismissProgress();
        assertFalse(dialog.isShowing());
        // After dismissProgress a new dialog is created, and it uses the cancelable flag of this
        // call.
        CommonUtils.showProgress(activity, true);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void progressDialogNotWithoutNetworkNorOnAFinishingActivity() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network no dialog is shown; the saved info is put back so the next case
        // tests only the finishing activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CommonUtils.showProgress(activity, false);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.finish();
        CommonUtils.showProgress(activity, false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void formatsAmountDistanceAndTime() {
        // The amount is rounded to a whole number (1234567.6 gives 1234568) and shown in
        // space-separated groups of three, with a trailing space.
        assertEquals("1 234 568 ", CommonUtils.formatAmount(1234567.6));
        assertEquals("0 ", CommonUtils.formatAmount(0));
        // One degree of longitude on the equator (WGS84).
        assertEquals(111.32, CommonUtils.calculateDistance(new LatLng(0, 0), new LatLng(0, 1), true), 0.01);
        // The third argument picks kilometres (true) or miles (false): 111.32 km is about 69.17
        // mi.
        assertEquals(69.17, CommonUtils.calculateDistance(new LatLng(0, 0), new LatLng(0, 1), false), 0.01);
        assertEquals(0.0, CommonUtils.calculateDistance(null, new LatLng(0, 1), true), 0);
        // 90 minutes is 1 hour and 30 minutes; the label form does not pad, so 65 gives "1hr :
        // 5min".
        assertEquals("1 : 30", CommonUtils.formatHoursMinutes(90));
        assertEquals("1hr : 5min", CommonUtils.formatHoursMinutesLabel(65));
    }

    private static List<StoreTime> hours(String json) {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds StoreTime
        // objects rather than maps.
        return new Gson().fromJson(json, new TypeToken<List<StoreTime>>() {
        }.getType());
    }

    private StoreClosedResult statusAt(List<StoreTime> hours, int hour, int minute) {
        // Only hour and minute are set; the date stays today, so the day checked is today's
        // weekday.
        Calendar order = Calendar.getInstance();
        order.set(Calendar.HOUR_OF_DAY, hour);
        order.set(Calendar.MINUTE, minute);
        // With no server date or zone and the flag true, the given order calendar decides the day
        // and time.
        return CommonUtils.getStoreClosedStatus(activity, hours, null, null, true, order);
    }

    @Test
    public void storeOpenOrClosedTextFromStoreHours() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the 0 to 6 numbering the
        // hours use; Wednesday is 3.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Two slots, listed out of order: 15:00-20:00 and 09:00-12:00.
        List<StoreTime> week = hours("[{\"day\":" + today + ",\"is_store_open\":true,\"day_time\":["
                + "{\"store_open_time_minute\":900,\"store_close_time_minute\":1200},"
                + "{\"store_open_time_minute\":540,\"store_close_time_minute\":720}]}]");
        StoreClosedResult open = statusAt(week, 10, 30);
        assertFalse(open.isStoreClosed());
        assertEquals("Open", open.getReOpenAt());
        // The check sorts the day's slots and fills in their formatted times: afterwards slot 0 is
        // the one opening at 540 minutes, shown as "09:00".
        assertEquals("09:00", week.get(0).getDayTime().get(0).getStoreOpenTime());

        StoreClosedResult early = statusAt(week, 7, 30);
        assertTrue(early.isStoreClosed());
        assertEquals("Reopens at 09:00 AM", early.getReOpenAt());
        // 13:00 falls between the slots, so the next opening is the 900-minute slot, 03:00 PM.
        assertEquals("Reopens at 03:00 PM", statusAt(week, 13, 0).getReOpenAt());
        // After the last slot has closed, no later opening is left today.
        assertEquals("Closed today", statusAt(week, 21, 0).getReOpenAt());

        List<StoreTime> closedToday = hours("[{\"day\":" + today + ",\"is_store_open\":false}]");
        assertEquals("Closed today", statusAt(closedToday, 10, 0).getReOpenAt());
        List<StoreTime> allDay = hours("[{\"day\":" + today + ",\"is_store_open\":false,\"is_store_open_full_time\":true}]");
        // Open full time wins over is_store_open false, even at 03:00.
        assertFalse(statusAt(allDay, 3, 0).isStoreClosed());

        // At the server's time in the store's zone: 2024-03-06 is a Wednesday (day 3).
        List<StoreTime> closedWednesday = hours("[{\"day\":3,\"is_store_open\":false}]");
        // With the flag false the day comes from the server date read in the given zone, and the
        // text names that weekday.
        StoreClosedResult wednesday = CommonUtils.getStoreClosedStatus(activity, closedWednesday,
                "2024-03-06T12:00:00.000Z", "UTC", false, null);
        assertEquals("Closed Wednesday", wednesday.getReOpenAt());
        // London keeps UTC in winter: 23:30 there is still Wednesday.
        assertEquals("Closed Wednesday", CommonUtils.getStoreClosedStatus(activity, closedWednesday,
                "2024-01-10T23:30:00.000Z", "Europe/London", false, null).getReOpenAt());
        // An order a year ahead is checked on that year's weekday.
        Calendar nextYear = Calendar.getInstance();
        // A year ahead usually falls on another weekday, so only the order's own date can make
        // this closed.
        nextYear.add(Calendar.YEAR, 1);
        List<StoreTime> closedThatDay = hours("[{\"day\":" + (nextYear.get(Calendar.DAY_OF_WEEK) - 1) + ",\"is_store_open\":false}]");
        assertTrue(CommonUtils.getStoreClosedStatus(activity, closedThatDay, null, null, true, nextYear).isStoreClosed());
        // A server date in another format leaves the "open" default.
        assertEquals("Open", CommonUtils.getStoreClosedStatus(activity, closedWednesday,
                "2024-03-06 12:00", "UTC", false, null).getReOpenAt());
    }

    @Test
    public void validatesPhoneNumbersForTheirCountry() {
        // Numbers are checked against the given region: the same digits are valid for SN but not
        // for US.
        assertTrue(CommonUtils.isValidPhoneNumber("77 123 45 67", "SN"));
        assertTrue(CommonUtils.isValidPhoneNumber("650 253 0000", "US"));
        assertFalse(CommonUtils.isValidPhoneNumber("77 123 45 67", "US"));
        assertFalse(CommonUtils.isValidPhoneNumber("12345", "SN"));
        assertFalse(CommonUtils.isValidPhoneNumber("call me", "SN"));
    }

    @Test
    public void statusColoursByNameFallBackToStatusZero() {
        // Status colours are looked up by prefix plus number; the flag true gives status 0, and so
        // does a name with no colour (color_status77).
        int statusZero = ResourcesCompat.getColor(activity.getResources(), R.color.color_status0, null);
        int grey800 = ResourcesCompat.getColor(activity.getResources(), R.color.material_grey_800, null);
        assertEquals(grey800, CommonUtils.getStatusColor(activity, "material_grey_", 800, false));
        assertEquals(statusZero, CommonUtils.getStatusColor(activity, "material_grey_", 800, true));
        assertEquals(statusZero, CommonUtils.getStatusColor(activity, "color_status", 77, false));
    }

    @Test
    public void codeToastsAndWelcomeTitlesLookUpStringsByName() {
        // Each toast looks up a string named from a prefix and the code, such as error_code_400.
        CommonUtils.showErrorCodeToast(400, activity);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        CommonUtils.showMessageCodeToast(100, activity);
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
        CommonUtils.showHttpErrorToast(500, activity);
        assertEquals("The server could not answer. Please try again later.", ShadowToast.getTextOfLatestToast());
        // Missing strings: the error and message toasts show the key, the http one shows nothing.
        CommonUtils.showErrorCodeToast(12, activity);
        assertEquals("error_code_12", ShadowToast.getTextOfLatestToast());
        CommonUtils.showMessageCodeToast(12, activity);
        assertEquals("message_code_12", ShadowToast.getTextOfLatestToast());
        CommonUtils.showHttpErrorToast(12, activity);
        // Three found strings plus the two key-only toasts make five, so the missing http code
        // showed nothing.
        assertEquals(5, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertEquals("Pay the way you like", CommonUtils.getWelcomeTitle(2, activity));
        assertEquals("Cash, card or wallet: choose at checkout.", CommonUtils.getWelcomeSubTitle(2, activity));
        assertEquals("welcome_title_9", CommonUtils.getWelcomeTitle(9, activity));
        assertEquals("welcome_sub_title_9", CommonUtils.getWelcomeSubTitle(9, activity));
    }

    @Test
    public void errorCodes999And534LogOutAndRedirectToLogin() {
        // Both codes must show their own message, clear the server token to an empty string and
        // start LoginActivity.
        for (int code : new int[]{999, 534}) {
            // Set again on each pass, so the clearing is seen for each code on its own.
            SessionManager.getInstance(activity).setToken("token-1");
            CommonUtils.showErrorCodeToast(code, activity);
            assertEquals(activity.getString(code == 999 ? R.string.error_code_999 : R.string.error_code_534),
                    ShadowToast.getTextOfLatestToast());
            assertEquals("", SessionManager.getInstance(activity).getServerToken());
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void openUrlStartsABrowserWhenOneIsInstalled() {
        // Nothing handles a view intent yet, so no activity is started.
        CommonUtils.openUrl(activity, "shop.example/help");
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // Registers an activity that handles view intents for http and https, so the link now
        // resolves.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        CommonUtils.openUrl(activity, "shop.example/help");
        assertEquals("http://shop.example/help", shadowOf(activity).getNextStartedActivity().getDataString());
        CommonUtils.openUrl(activity, "https://shop.example/terms");
        assertEquals("https://shop.example/terms", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
