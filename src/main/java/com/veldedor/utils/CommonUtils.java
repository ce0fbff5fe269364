/*
 * Static helpers for an Android app, grouped around a few shared flows. A single full-screen
 * progress dialog lives in two static fields, built by showProgress and closed by dismissProgress,
 * so callers pair the two calls. Several toast and title helpers build a resource name from a
 * numeric code, look it up by name, and fall back to the raw name or to silence when no such
 * string exists. getStoreClosedStatus works out from weekly opening slots whether a store is
 * closed at a given moment and what reopening text to show. The remaining helpers format amounts
 * and durations, build drawables, validate input and launch intents.
 */
package com.veldedor.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import com.veldedor.LoginActivity;
import com.veldedor.adapter.StoreListAdapter;
import com.veldedor.component.CustomCircularProgressView;
import com.veldedor.models.datamodels.DayTime;
import com.veldedor.models.datamodels.StoreClosedResult;
import com.veldedor.models.datamodels.StoreTime;
import com.veldedor.parser.DateParser;
import com.google.android.gms.maps.model.LatLng;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.samalife.user.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * All members are static; the class keeps no per-instance state.
 */
public class CommonUtils {

    /**
     * The one progress dialog shared by every caller. It stays referenced after dismissal, so
     * showProgress checks isShowing rather than null to decide whether to build a new one.
     */
    private static Dialog progressDialog;
    /**
     * Spinner inside progressDialog, assigned together with it; dismissProgress dismisses only
     * when both fields are set.
     */
    private static CustomCircularProgressView progressView;

    /**
     * Shows a transparent, undimmed, full-height overlay with a running spinner. The context must
     * be an AppCompatActivity, since it is cast to one.
     */
    public static void showProgress(Context context, boolean cancelable) {
        // A second call while the dialog is up does nothing, so nested callers share one overlay
        // and a single dismissProgress closes it.
        if (progressDialog != null && progressDialog.isShowing())
            return;
        // With no active or connecting network, no overlay is shown at all.
        if (!isNetworkAvailable(context))
            return;
        // No dialog is attached to an activity that is already finishing.
        if (((AppCompatActivity) context).isFinishing())
            return;

        progressDialog = new Dialog(context, R.style.AppTheme);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.circuler_progerss_bar_two);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
        progressDialog.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        progressView = progressDialog.findViewById(R.id.ivProgressBarTwo);
        progressView.startProgress();

        progressDialog.setCancelable(cancelable);
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        // Full-height layout plus zero dim below makes the overlay cover the screen while the
        // content behind stays visible through the transparent background.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        progressDialog.getWindow().setAttributes(lp);
        progressDialog.getWindow().setDimAmount(0);
        progressDialog.show();
    }

    /**
     * Looks up a string named "error_code_" plus the code, e.g. code 12 reads error_code_12.
     * getIdentifier yields 0 for an unknown name and getString(0) throws NotFoundException, so the
     * catch toasts the raw key instead.
     */
    public static void showErrorCodeToast(int errorCode, Context context) {
        String key = "error_code_" + errorCode;

        try {
            String msg = context.getResources().getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
            // Codes 999 and 534 also end the session and open the login screen. This runs only
            // when the string exists, because a missing one throws on the line above first.
            if (999 == errorCode || 534 == errorCode) {
                redirectToLogin(context);
            }
            showToast(msg, context);

        } catch (Resources.NotFoundException exception) {
            AppLogger.log("Utils", key);
            AppLogger.handleException("Utils", exception);
            showToast(key, context);
        }
    }

    /**
     * Same name lookup with the prefix "http_error_", but an unknown status shows no toast; it is
     * only logged.
     */
    public static void showHttpErrorToast(int code, Context context) {
        String key = "http_error_" + code;

        try {
            String msg = context.getResources().getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
            showToast(msg, context);

        } catch (Resources.NotFoundException exception) {
            AppLogger.log("Utils", key);
            AppLogger.handleException("Utils", exception);
        }
    }

    /**
     * Same lookup with the prefix "message_code_"; unlike the HTTP variant, a missing string still
     * toasts the key itself.
     */
    public static void showMessageCodeToast(int messageCode, Context context) {
        String key = "message_code_" + messageCode;

        try {
            String msg = context.getResources().getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
            showToast(msg, context);
        } catch (Resources.NotFoundException exception) {
            AppLogger.log("Utils", key);
            AppLogger.handleException("Utils", exception);
            showToast(key, context);
        }
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Decides whether a store is closed at one moment and fills in the text to show. The moment is
     * either orderTime or the server time moved into requiredTimeZone. Every slot gets open and
     * close strings and calendars on that moment's date, then the first StoreTime for the matching
     * weekday settles the answer. A weekday with no entry, or a null or empty list, counts as
     * open.
     */
    @SuppressLint("DefaultLocale")
    public static StoreClosedResult getStoreClosedStatus(Context context, List<StoreTime> storeTimes, String serverDateUTC, String requiredTimeZone, boolean isOrderTime, Calendar orderTime) {

        StoreClosedResult storeClosedResult = new StoreClosedResult();
        // Default text for the open case; it stays when the store is open or when parsing fails.
        storeClosedResult.setReOpenAt(context.getResources().getString(R.string.text_open));
        try {

            String reopenTime = "";
            boolean isClosedForAll = false;

            Calendar finalCalenderStoreDate = Calendar.getInstance();

            // Year, day, month, hour and minute are taken from orderTime.
            if (isOrderTime) {
                finalCalenderStoreDate.set(Calendar.YEAR, orderTime.get(Calendar.YEAR));
                finalCalenderStoreDate.set(Calendar.DAY_OF_MONTH, orderTime.get(Calendar.DAY_OF_MONTH));
                finalCalenderStoreDate.set(Calendar.DAY_OF_YEAR, orderTime.get(Calendar.DAY_OF_YEAR));
                finalCalenderStoreDate.set(Calendar.MONTH, orderTime.get(Calendar.MONTH));
                finalCalenderStoreDate.set(Calendar.HOUR_OF_DAY, orderTime.get(Calendar.HOUR_OF_DAY));
                finalCalenderStoreDate.set(Calendar.MINUTE, orderTime.get(Calendar.MINUTE));
                finalCalenderStoreDate.set(Calendar.SECOND, 0);
            } else {
                // The 'Z' is a quoted literal, so the text is read as clock time in the device's
                // default zone, the same zone that later reads the calendar fields. Adding the
                // offset therefore makes those fields show the target zone's clock, e.g.
                // "10:00:00.000Z" with a 3600000 ms offset reads 11:00. A string in another shape
                // throws ParseException, handled at the end.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                Date serverDateUtc = simpleDateFormat.parse(serverDateUTC);

                AppLogger.log(CommonUtils.class.getSimpleName(), "SERVER_DATE_UTC = " + serverDateUtc.toString());

                // An unknown zone id yields GMT, giving an offset of 0.
                TimeZone requiredTimezone = TimeZone.getTimeZone(requiredTimeZone);
                AppLogger.log(CommonUtils.class.getSimpleName(), "REQUIRED_TIME_ZONE = " + requiredTimeZone);

                // The zone's standard offset, e.g. 3600000 ms for a zone one hour ahead, and 0
                // for London.
                long requiredTimeZoneOffsetMillis = requiredTimezone.getRawOffset();

                // A zone in summer time at that instant is shifted by its DST savings too, e.g.
                // 3600000 ms for London in summer.
                if (requiredTimezone.inDaylightTime(serverDateUtc)) {
                    requiredTimeZoneOffsetMillis += requiredTimezone.getDSTSavings();
                }

                AppLogger.log(CommonUtils.class.getSimpleName(), "REQUIRED_TIME_ZONE_OFFSET_MILLIS = " + requiredTimeZoneOffsetMillis);

                finalCalenderStoreDate.setTimeInMillis(serverDateUtc.getTime() + requiredTimeZoneOffsetMillis);
            }

            AppLogger.log(CommonUtils.class.getSimpleName(), "FINAL_DAY_OF_WEEK = " + finalCalenderStoreDate.get(Calendar.DAY_OF_WEEK));
            AppLogger.log(CommonUtils.class.getSimpleName(), "FINAL_DATE_IN_REQUIRED_TIME_ZONE = " + finalCalenderStoreDate.getTime());

            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting one maps Sunday to 0
            // and Saturday to 6, the scale StoreTime.getDay() is compared against.
            int day = finalCalenderStoreDate.get(Calendar.DAY_OF_WEEK);
            day = day - 1;

            if (storeTimes != null && !storeTimes.isEmpty()) {

                // First pass prepares every slot of every day, not only today's. Minutes since
                // midnight become "HH:mm" text and calendars, e.g. 570 gives hour 9 and minute 30,
                // "09:30", and 1410 gives "23:30".
                for (StoreTime storeTime : storeTimes) {
                    for (DayTime dayTime : storeTime.getDayTime()) {
                        //Start time
                        int openHour = dayTime.getStoreOpenTimeMinute() / 60;
                        int openMinute = dayTime.getStoreOpenTimeMinute() % 60;
                        dayTime.setStoreOpenTime(String.format("%02d:%02d", openHour, openMinute));

                        Calendar calendar_st = Calendar.getInstance();
                        // Copying the target instant and then overwriting hour and minute puts the
                        // slot on the same date as the moment being checked, whichever weekday the
                        // slot belongs to.
                        calendar_st.setTimeInMillis(finalCalenderStoreDate.getTimeInMillis());
                        calendar_st.set(Calendar.HOUR_OF_DAY, openHour);
                        calendar_st.set(Calendar.MINUTE, openMinute);
                        calendar_st.set(Calendar.SECOND, 0);
                        calendar_st.set(Calendar.MILLISECOND, 0);
                        dayTime.setOpenTimeCalender(calendar_st);


                        //End Time
                        int closeHour = dayTime.getStoreCloseTimeMinute() / 60;
                        int closeMinute = dayTime.getStoreCloseTimeMinute() % 60;
                        dayTime.setStoreCloseTime(String.format("%02d:%02d", closeHour, closeMinute));
                        Calendar calendar_et = Calendar.getInstance();
                        calendar_et.setTimeInMillis(finalCalenderStoreDate.getTimeInMillis());

                        calendar_et.set(Calendar.HOUR_OF_DAY, closeHour);
                        calendar_et.set(Calendar.MINUTE, closeMinute);
                        calendar_et.set(Calendar.SECOND, 0);
                        calendar_et.set(Calendar.MILLISECOND, 0);
                        dayTime.setClosedTimeCalender(calendar_et);

                        AppLogger.log(CommonUtils.class.getSimpleName(), "OPEN_TIME = " + calendar_st.getTime());
                        AppLogger.log(CommonUtils.class.getSimpleName(), "CLOSED_TIME = " + calendar_et.getTime());

                    }

                    // Slots are put in DayTime's own ordering, so the second pass meets them in
                    // that order and takes the reopen time from the first slot still ahead.
                    Collections.sort(storeTime.getDayTime());
                }


                // Second pass: only the first StoreTime whose day matches is examined, and every
                // branch for it breaks out of the loop.
                for (StoreTime storeTime : storeTimes) {
                    AppLogger.log("STORE_DAY", "" + storeTime.getDay());
                    //check current day
                    if (storeTime.getDay() == day) {
                        // Full-time opening wins over everything else. A closed flag or an empty
                        // slot list marks the whole day closed with no reopen time.
                        if (storeTime.isStoreOpenFullTime()) {
                            isClosedForAll = false;
                            //I have open 24*7
                            break;
                        } else if (!storeTime.isStoreOpen()) {
                            isClosedForAll = true;
                            break;
                        } else if (storeTime.getDayTime().isEmpty()) {
                            isClosedForAll = true;
                            break;
                        } else {
                            // Slots are rebuilt from the "HH:mm" strings written in the first
                            // pass, so that pass must run first. Strictly inside a slot means
                            // open. Before a slot's opening means closed, reopening at that
                            // opening. Otherwise the slot is over, so the loop keeps looking. E.g.
                            // slots 09:00-12:00 and 14:00-18:00 checked at 13:00: the first is
                            // past, the second is ahead, so closed with reopen at 14:00.
                            for (DayTime dayTime : storeTime.getDayTime()) {
                                //Start time
                                String[] quickStartTime = dayTime.getStoreOpenTime().split(":");
                                String[] quickClosedTime = dayTime.getStoreCloseTime().split(":");

                                Calendar calendar_st = Calendar.getInstance();
                                calendar_st.setTimeInMillis(finalCalenderStoreDate.getTimeInMillis());
                                calendar_st.set(Calendar.HOUR_OF_DAY, Integer.valueOf(quickStartTime[0]));
                                calendar_st.set(Calendar.MINUTE, Integer.valueOf(quickStartTime[1]));
                                calendar_st.set(Calendar.SECOND, 0);

                                Calendar calendar_et = Calendar.getInstance();
                                calendar_et.setTimeInMillis(finalCalenderStoreDate.getTimeInMillis());
                                calendar_et.set(Calendar.HOUR_OF_DAY, Integer.valueOf(quickClosedTime[0]));
                                calendar_et.set(Calendar.MINUTE, Integer.valueOf(quickClosedTime[1]));
                                calendar_et.set(Calendar.SECOND, 0);


                                AppLogger.log(CommonUtils.class.getSimpleName(), "OPEN_TIME = " + calendar_st.getTime());
                                AppLogger.log(CommonUtils.class.getSimpleName(), "CLOSED_TIME = " + calendar_et.getTime());

                                // Both comparisons are strict, so a moment exactly at an opening
                                // or closing time falls through to the last branch.
                                if (finalCalenderStoreDate.after(calendar_st) && finalCalenderStoreDate.before(calendar_et)) {
                                    isClosedForAll = false;
                                    break;
                                } else if (finalCalenderStoreDate.before(calendar_st) && TextUtils.isEmpty(reopenTime)) {
                                    isClosedForAll = true;
                                    // Formatted with DateParser's shared timeFormat, which fixes
                                    // how the reopen time reads.
                                    reopenTime = DateParser.getInstance().timeFormat.format(calendar_st.getTimeInMillis());
                                    break;
                                } else {
                                    isClosedForAll = true;
                                }
                            }
                            break;
                        }
                    }
                }
            }

            storeClosedResult.setStoreClosed(isClosedForAll);
            if (isClosedForAll) {
                String timeOrDay = "";
                // Without a reopen time the closed day itself is named. It reads "today" when the
                // target date and the current date format equally under DateParser's dateFormat.
                // Otherwise it is the weekday in the device locale, e.g. an order for next Tuesday
                // shows the closed-on text followed by Tuesday's name.
                if (TextUtils.isEmpty(reopenTime)) {
                    if (DateParser.getInstance().dateFormat.format(new Date()).equals(DateParser.getInstance().dateFormat.format(finalCalenderStoreDate.getTime()))) {
                        timeOrDay = context.getResources().getString(R.string.text_store_closed_on) + " " + context.getResources().getString(R.string.text_today);
                    } else {
                        timeOrDay = context.getResources().getString(R.string.text_store_closed_on) + " " + finalCalenderStoreDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                    }
                } else {
                    timeOrDay = context.getResources().getString(R.string.text_reopen_at) + " " + reopenTime;
                }

                storeClosedResult.setReOpenAt(timeOrDay);
            }
        } catch (ParseException e) {
            // A parse failure is logged and the result built so far is returned, still carrying
            // the open text.
            AppLogger.handleException(StoreListAdapter.class.getName(), e);
        }

        return storeClosedResult;
    }

    /**
     * Scales by display density and truncates, e.g. 24 dp at density 2.0 gives 48, and 5 dp at
     * density 1.5 gives 7.5, returned as 7.
     */
    public static int dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Straight-line distance from Location.distanceTo in metres, converted to kilometres when
     * isMatric and to miles otherwise, e.g. 5000 m gives 5.0 km or about 3.107 miles. Either point
     * being null returns 0.0.
     */
    public static double calculateDistance(LatLng tmpSource, LatLng tmpDestination, boolean isMatric) {
        double tmpResponse = 0.0;
        if (tmpSource != null & tmpDestination != null) {
            // The provider name is left empty; only the coordinates matter to distanceTo.
            Location locationA = new Location("");
            locationA.setLatitude(tmpSource.latitude);
            locationA.setLongitude(tmpSource.longitude);

            Location locationB = new Location("");

            locationB.setLatitude(tmpDestination.latitude);
            locationB.setLongitude(tmpDestination.longitude);

            if (isMatric) {
                tmpResponse = locationA.distanceTo(locationB) * 0.001;
            } else {
                tmpResponse = locationA.distanceTo(locationB) * 0.000621371;
            }

        }

        return tmpResponse;
    }

    /**
     * Description: converts image drawable into bitmap
     *
     * @param drawable drawable image form converts to bitmap
     */

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap object, so changes a caller makes to the
        // result show up in that drawable too.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables without an intrinsic size, such as a plain ColorDrawable, report -1. They get
        // a 1x1 bitmap, which drawing then fills with their content.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        }

        Canvas canvas = new Canvas(bitmap);
        // Sets the passed drawable's bounds to the canvas size as a side effect, so it draws over
        // the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Rounds to whole units with DecimalFormat's default half-even rounding, groups thousands with
     * spaces and appends one trailing space, e.g. 1234567.5 gives "1 234 568 ".
     */
    public static String formatAmount(double amount) {
        DecimalFormatSymbols s = new DecimalFormatSymbols(new Locale("fr_SN"));
        s.setGroupingSeparator(' ');
        DecimalFormat df = new DecimalFormat("###,###,###.##", s);
        df.setMaximumFractionDigits(0);
        return df.format(amount) + " ";
    }

    public static Spanned htmlToSpanned(String html) {
        // Below API 24 only the single-argument fromHtml exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Builds a 20-character string where each position is drawn by java.util.Random from the 62
     * ASCII letters and digits.
     */
    public static String generateRandomString() {
        String CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        final int SIZE_STRING = 20;
        StringBuilder builder = new StringBuilder(SIZE_STRING);
        Random rnd = new Random();
        for (int i = 0; i < SIZE_STRING; i++) {
            builder.append(CHARACTERS.toCharArray()[rnd.nextInt(CHARACTERS.toCharArray
                    ().length)]);
        }
        return builder.toString();
    }

    /**
     * Function return ordinal(st,nd,rd,th) suffix for number
     */
    public static String getOrdinalSuffix(final int number) {
        // 11, 12 and 13 take "th" despite their last digit; other numbers go by the last digit,
        // e.g. 21 gives "21st", 13 gives "13th" and 40 gives "40th".
        if (number >= 11 && number <= 13) {
            return number + "th";
        }
        int lastDigit = number % 10;
        switch (lastDigit) {
            case 1:
                return number + "st";
            case 2:
                return number + "nd";
            case 3:
                return number + "rd";
            default:
                return number + "th";
        }
    }

    /**
     * Returns the element at position. It falls back to the first element when position is past
     * the end or that element is null, and to "" when the list is null, empty or starts with null.
     * E.g. ["a","b"] at 5 gives "a". Position is expected to be non-negative, since a negative one
     * reaches get.
     */
    public static String getStringAt(List<String> arrary, int position) {
        if (arrary != null) {
            if (position >= arrary.size() || arrary.get(position) == null) {
                if (arrary.isEmpty() || (arrary.get(0) == null)) {
                    return "";
                } else {
                    return arrary.get(0);
                }

            } else {
                return arrary.get(position);
            }
        }
        return "";
    }

    /**
     * Layers a round shape tinted with the primary color, fully opaque, under the icon tinted
     * white. On API 23 and above, the badge is sized 24dp and the icon 12dp, both centered. On
     * older versions, both layers stretch to the LayerDrawable's bounds.
     */
    public static Drawable buildIconBadge(Context context, int srcId) {
        Drawable badgeDrawable = AppCompatResources.getDrawable(context, R.drawable.shape_round);
        badgeDrawable.setTint(AppColors.primaryColor);
        badgeDrawable.setAlpha(255);

        Drawable iconDrawable = AppCompatResources.getDrawable(context, srcId);
        iconDrawable.setTint(Color.WHITE);
        Drawable[] layers = {
                badgeDrawable,
                iconDrawable
        };
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layerDrawable.setLayerSize(0, context.getResources().getDimensionPixelSize(R.dimen.dimen_icon_24dp), context.getResources().getDimensionPixelSize(R.dimen.dimen_icon_24dp));
            layerDrawable.setLayerSize(1, context.getResources().getDimensionPixelSize(R.dimen.dimen_icon_12dp), context.getResources().getDimensionPixelSize(R.dimen.dimen_icon_12dp));
            layerDrawable.setLayerGravity(0, Gravity.CENTER);
            layerDrawable.setLayerGravity(1, Gravity.CENTER);
        }
        return layerDrawable;
    }

    /**
     * Values are joined with ", ". Lists whose value at index is empty are skipped, and so is the
     * separator before them.
     */
    public static String joinValues(ArrayList<List<String>> listArrayList, int position, final String delimiter, int index) {
        // Each value comes through getStringAt, so an index past a list's end takes that list's
        // first element, e.g. lists ["a","b"] and ["c"] with index 1 give "b, c".
        StringBuilder builder = new StringBuilder();
        for (List<String> values : listArrayList) {
            if (!TextUtils.isEmpty(getStringAt(values, index))) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(getStringAt(values, index));
            }
        }
        return builder.toString();
    }

    /**
     * Appends delimiter count times; a zero or negative count gives "", and 3 with "-" gives
     * "---".
     */
    public static String repeatString(int count, String delimiter) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(delimiter);
        }
        return builder.toString();
    }


    /**
     * Looks up "welcome_sub_title_" plus the code; a missing string returns the key itself, e.g.
     * welcome_sub_title_4.
     */
    public static String getWelcomeSubTitle(int code, Context context) {
        String key = "welcome_sub_title_" + code;
        try {
            return context.getResources().getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));

        } catch (Resources.NotFoundException exception) {
            AppLogger.handleException("Utils", exception);
            return key;
        }
    }

    /**
     * Same lookup with the prefix "welcome_title_", returning the key when no string exists.
     */
    public static String getWelcomeTitle(int code, Context context) {
        String key = "welcome_title_" + code;
        try {
            return context.getResources().getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));

        } catch (Resources.NotFoundException exception) {
            AppLogger.handleException("Utils", exception);
            return key;
        }
    }

    /**
     * Clears the stored session and blanks the token before launching the login screen, so it
     * opens with no credentials kept. Within this class it is called only from showErrorCodeToast.
     */
    private static void redirectToLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        SessionManager.getInstance(context).clearSession();
        SessionManager.getInstance(context).setToken("");
        context.startActivity(intent);
    }

    /**
     * Does nothing when showProgress never built a dialog. The fields keep the dismissed dialog,
     * and a later showProgress sees it is not showing and builds a new one. Exceptions from
     * dismissing, such as a window already detached, are logged and swallowed.
     */
    public static void dismissProgress() {
        try {
            if (progressDialog != null && progressView != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            AppLogger.handleException("Utils", e);
        }
    }

    /**
     * A focused view supplies the window token the keyboard is closed for; with no focus nothing
     * happens.
     */
    public static void hideKeyboard(AppCompatActivity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * True only for text that parses as a double above zero, e.g. "2.5" is true while "0" and "-3"
     * are false. "abc" is false through NumberFormatException. amount must not be null.
     */
    public static boolean isPositiveNumber(String amount) {
        try {
            double num = Double.parseDouble(amount);
            if (num <= 0.0) {
                return false;
            }
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * A network still connecting counts as available; no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

    }

    /**
     * Two checks in turn: the trimmed text must match Android's loose PHONE pattern, then
     * libphonenumber parses it and must judge it valid for its region. It uses countryCodeIso2 as
     * the default region for numbers written without a leading +. Unparseable input returns false,
     * and mobileNumber must not be null because it is trimmed.
     */
    public static boolean isValidPhoneNumber(String mobileNumber, String countryCodeIso2) {
        AppLogger.log("MOBILE_NUMBER = ", mobileNumber);
        AppLogger.log("COUNTRY_CODE_ISO_2 = ", countryCodeIso2);

        if (android.util.Patterns.PHONE.matcher(mobileNumber.trim()).matches()) {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            try {
                Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(mobileNumber, countryCodeIso2);
                return phoneNumberUtil.isValidNumber(phoneNumber);

            } catch (NumberParseException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Splits minutes through whole seconds, dropping fractions of a second, with no zero padding,
     * e.g. 125.5 becomes 7530 s, giving "2 : 5".
     */
    public static String formatHoursMinutes(double totalMinutes) {
        long seconds = (long) (totalMinutes * 60);
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        return hours + " : " + minutes;
    }

    /**
     * Same split with unit labels, e.g. 90 gives "1hr : 30min".
     */
    public static String formatHoursMinutesLabel(double totalMinutes) {
        long seconds = (long) (totalMinutes * 60);
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        return hours + "hr" + " : " + minutes + "min";
    }

    public static void openUrl(Context context, String url) {
        if (!URLUtil.isValidUrl(url))
            url = "http://" + url;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The start side follows layout direction: a left-rounded shape for left-to-right layouts, a
     * right-rounded one for right-to-left.
     */
    public static void applyStartStrokeBackground(Context context, View v) {
        int layoutDirection = context.getResources().getConfiguration().getLayoutDirection();
        v.setBackground(AppCompatResources.getDrawable(context, layoutDirection == View.LAYOUT_DIRECTION_RTL ? R.drawable.shape_round_right_black_stroke : R.drawable.shape_round_left_black_stroke));
    }

    /**
     * Mirror of the start variant: a right-rounded shape for left-to-right layouts, a left-rounded
     * one for right-to-left.
     */
    public static void applyEndStrokeBackground(Context context, View v) {
        int layoutDirection = context.getResources().getConfiguration().getLayoutDirection();
        v.setBackground(AppCompatResources.getDrawable(context, layoutDirection == View.LAYOUT_DIRECTION_RTL ? R.drawable.shape_round_left_black_stroke : R.drawable.shape_round_right_black_stroke));
    }

    /**
     * Status zero uses color_status0. Otherwise it reads the color resource named by statusCode
     * followed by orderType, e.g. "abc" with 2 reads "abc2". An unknown name gives id 0, the
     * lookup throws, and the catch falls back to color_status0.
     */
    public static int getStatusColor(Context context, String statusCode, int orderType, boolean isStatusIDZero) {
        try {
            int color;

            if (isStatusIDZero) {
                color = ResourcesCompat.getColor(context.getResources(), R.color.color_status0, null);
            } else {
                color = ResourcesCompat.getColor(context.getResources(), context.getResources().getIdentifier(statusCode + orderType, "color", context.getPackageName()), null);
            }


            return color;
        } catch (Exception e) {
            AppLogger.log("tag", "Exception - Prasing Status Code" + e);
            return ResourcesCompat.getColor(context.getResources(), R.color.color_status0, null);
        }
    }
}
