/*
 * Keeps one lazily built instance holding reusable date and number formats, plus helpers that
 * check Retrofit responses and turn replies into plain values. isSuccessful is the common gate:
 * parseUserData, parseGoogleGeocode and parseResponseMap call it first and stop when the HTTP call
 * failed or had no body. parseUserData copies the logged-in user into SessionManager, while the
 * Google parsers read raw JSON into string maps. parseInvoice builds display rows and needs
 * setContext to have run first, because it reads its labels from the stored context.
 */
package com.veldedor.parser;

import android.content.Context;

import com.veldedor.models.datamodels.Invoice;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.models.datamodels.UserDetail;
import com.veldedor.models.responsemodels.UserDataResponse;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.SessionManager;
import com.samalife.user.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Shared date formats and the checks and parsing of the server's replies.
 */
public class DateParser {
    /**
     * Created on the first getInstance() call and then reused, so the formats below are shared by
     * every caller.
     */
    private static DateParser instance;
    /**
     * The server's timestamps, e.g. 2026-12-15T16:15:00.000Z, in UTC.
     */
    public final SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * Digits from year down to second, so text order equals time order: 20261215161500 sorts after
     * 20261215091500.
     */
    public final SimpleDateFormat sortableDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    /**
     * Same pattern as displayDateFormat; both print e.g. 15 Dec 2026, with English month names
     * because of Locale.US.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    public final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    /**
     * hh is the 12-hour clock, so 16:15 prints as 04:15 PM.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
    /**
     * d has no leading zero: the 5th prints as 5, not 05.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.US);
    public final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.US);
    /**
     * Always two decimals: 3.456 gives 3.46 and 2 gives 2.00.
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private Context context;

    private DateParser() {
        // Only the input format is set to UTC; the others keep the device zone, so a parsed server
        // time prints as local time.
        inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static synchronized DateParser getInstance() {
        if (instance == null) {
            instance = new DateParser();
        }
        return instance;
    }

    /**
     * True when the HTTP call succeeded and carries a body.
     */
    public boolean isSuccessful(Response<?> response) {
        // Needs both a 2xx status and a non-null body; anything else is logged with its code and
        // message and answers false.
        if (response.isSuccessful() && response.body() != null) {
            return true;
        }
        AppLogger.log(DateParser.class.getSimpleName(), "HTTP " + response.code() + " " + response.message());
        return false;
    }

    /**
     * A login reply: keeps the user in the session and answers true, or shows the server's error code.
     * Hides the progress either way.
     */
    public boolean parseUserData(Response<UserDataResponse> response, Context context) {
        // Dismissed before any check, so the progress is hidden on every return path.
        CommonUtils.dismissProgress();
        if (isSuccessful(response)) {
            // The HTTP call can succeed while the server still answers success false; that case
            // falls through to the error toast.
            if (response.body().isSuccess()) {
                UserDetail user = response.body().getUser();
                SessionManager sessionManager = SessionManager.getInstance(context);
                sessionManager.setToken(user.getServerToken());
                sessionManager.setUserId(user.getId());
                sessionManager.setFirstName(user.getFirstName());
                sessionManager.setLastName(user.getLastName());
                sessionManager.setEmail(user.getEmail());
                sessionManager.setCountryPhoneCode(user.getCountryPhoneCode());
                sessionManager.setPhoneNumber(user.getPhone());
                sessionManager.setProfilePic(user.getImageUrl());
                return true;
            }
            // A failed HTTP call shows no toast; it is only logged by isSuccessful.
            CommonUtils.showErrorCodeToast(response.body().getErrorCode(), context);
        }
        return false;
    }

    /**
     * The application whose strings name the invoice rows; BaseActivity sets it.
     */
    public void setContext(Context context) {
        // Keeps the application context rather than the caller's, so the stored reference does not
        // hold on to a screen.
        this.context = context.getApplicationContext();
    }

    /**
     * The first result of a Google geocode reply: "lat", "lng", "formatted_address", "country" and "country_code",
     * "locality" and "city_code" (its short name), "administrative_area_level_1" and "_2". Null when the call
     * failed or found nothing.
     */
    public HashMap<String, String> parseGoogleGeocode(Response<ResponseBody> response) {
        if (!isSuccessful(response)) {
            return null;
        }
        try {
            // string() reads the whole body at once, so the body cannot be read again after this.
            JSONObject reply = new JSONObject(response.body().string());
            JSONArray results = reply.optJSONArray("results");
            // Google reports failures such as no results in "status" with a successful HTTP reply,
            // so the status has to be checked too.
            if (!"OK".equals(reply.optString("status")) || results == null || results.length() == 0) {
                AppLogger.log(DateParser.class.getSimpleName(), "geocode " + reply.optString("status"));
                return null;
            }
            JSONObject result = results.getJSONObject(0);
            // geometry.location is required: getJSONObject throws when it is absent, which ends in
            // the catch and returns null.
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            HashMap<String, String> map = new HashMap<>();
            map.put("lat", String.valueOf(location.getDouble("lat")));
            map.put("lng", String.valueOf(location.getDouble("lng")));
            map.put("formatted_address", result.optString("formatted_address"));
            JSONArray components = result.optJSONArray("address_components");
            // Every component is scanned; when two carry the same type, the later one overwrites
            // the earlier in the map.
            for (int i = 0; components != null && i < components.length(); i++) {
                JSONObject component = components.getJSONObject(i);
                JSONArray types = component.optJSONArray("types");
                for (int j = 0; types != null && j < types.length(); j++) {
                    String type = types.getString(j);
                    if ("country".equals(type)) {
                        map.put("country", component.optString("long_name"));
                        map.put("country_code", component.optString("short_name"));
                    } else if ("locality".equals(type)) {
                        map.put("locality", component.optString("long_name"));
                        map.put("city_code", component.optString("short_name"));
                    } else if ("administrative_area_level_1".equals(type) || "administrative_area_level_2".equals(type)) {
                        map.put(type, component.optString("long_name"));
                    }
                }
            }
            return map;
        } catch (IOException | JSONException e) {
            AppLogger.handleException(DateParser.class.getSimpleName(), e);
            return null;
        }
    }

    /**
     * The first element of a Google distance matrix reply: "distance" in metres and "duration" in seconds. Empty
     * when the element has no route; null when the call failed.
     */
    public HashMap<String, String> parseResponseMap(Response<ResponseBody> response) {
        if (!isSuccessful(response)) {
            return null;
        }
        // Built before the try, so a reply with a bad status, no rows or broken JSON gives an
        // empty map, not null.
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject reply = new JSONObject(response.body().string());
            JSONArray rows = reply.optJSONArray("rows");
            if ("OK".equals(reply.optString("status")) && rows != null && rows.length() > 0) {
                // Only the first origin and first destination are read; any further rows or
                // elements are ignored.
                JSONObject element = rows.getJSONObject(0).getJSONArray("elements").getJSONObject(0);
                if ("OK".equals(element.optString("status"))) {
                    // Values are the raw numbers Google gives, e.g. 5230 for the distance and 840
                    // for the duration, kept as strings.
                    map.put("distance", String.valueOf(element.getJSONObject("distance").getLong("value")));
                    map.put("duration", String.valueOf(element.getJSONObject("duration").getLong("value")));
                }
            }
        } catch (IOException | JSONException e) {
            AppLogger.handleException(DateParser.class.getSimpleName(), e);
        }
        return map;
    }

    /**
     * The invoice rows of a payment: the service cost (with the distance and time as its sub title), the item
     * cost, the tip and the promo, each priced as formatAmount + currency. Rows of zero amount are left out unless
     * withZeroRows.
     */
    public ArrayList<Invoice> parseInvoice(OrderPayment orderPayment, String currency, boolean withZeroRows) {
        ArrayList<Invoice> invoices = new ArrayList<>();
        // Total distance 12.5 and time 34.6 give "12.50 " plus the distance unit, then ", 35 "
        // plus the minutes label. Throws if setContext has not been called, since context is read
        // here.
        String distanceAndTime = decimalFormat.format(orderPayment.getTotalDistance()) + " "
                + context.getString(orderPayment.isDistanceUnitMile() ? R.string.unit_mile : R.string.unit_km)
                + ", " + Math.round(orderPayment.getTotalTime()) + " " + context.getString(R.string.unit_mins);
        addInvoiceRow(invoices, R.string.text_total_service_cost, distanceAndTime, orderPayment.getTotalDeliveryPrice(), currency, withZeroRows);
        addInvoiceRow(invoices, R.string.text_total_item_cost, "", orderPayment.getTotalCartPrice(), currency, withZeroRows);
        addInvoiceRow(invoices, R.string.text_tip_amount, "", orderPayment.getTipAmount(), currency, withZeroRows);
        // Negated so the promo shows as a deduction. A zero promo gives -0.0, which equals 0 in
        // Java, so its row is still left out unless withZeroRows.
        addInvoiceRow(invoices, R.string.text_promo, "", -orderPayment.getPromoPayment(), currency, withZeroRows);
        return invoices;
    }

    private void addInvoiceRow(ArrayList<Invoice> invoices, int title, String subTitle, double amount, String currency,
                               boolean withZeroRows) {
        // A row is kept when its amount is non-zero or withZeroRows is true; a tip of 0 is dropped
        // by default.
        if (amount != 0 || withZeroRows) {
            invoices.add(new Invoice(context.getString(title), subTitle, CommonUtils.formatAmount(amount) + currency));
        }
    }
}
