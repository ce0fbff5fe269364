package com.veldedor.parser;

import android.content.Context;

import com.veldedor.models.datamodels.UserDetail;
import com.veldedor.models.responsemodels.UserDataResponse;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.SessionManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Response;

/**
 * Shared date formats and the checks and parsing of the server's replies.
 */
public class DateParser {
    private static DateParser instance;
    /**
     * The server's timestamps, e.g. 2026-12-15T16:15:00.000Z, in UTC.
     */
    public final SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    public final SimpleDateFormat sortableDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    public final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.US);
    public final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.US);
    public final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private DateParser() {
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
        CommonUtils.dismissProgress();
        if (isSuccessful(response)) {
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
            CommonUtils.showErrorCodeToast(response.body().getErrorCode(), context);
        }
        return false;
    }
}
