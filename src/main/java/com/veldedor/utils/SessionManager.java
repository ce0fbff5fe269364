/*
 * Stores the user's login session and the app's settings in one private SharedPreferences file,
 * and reads them back with defaults. Strings read through get default to "", so callers test for
 * an empty string rather than null, and isLoggedIn relies on this. Writes use apply: they update
 * the in-memory copy at once and reach the disk in the background. The keys in USER_KEYS are the
 * ones clearSession removes; every other key outlives a logout.
 */
package com.veldedor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Locale;

/**
 * The app's preferences: the logged-in user's session, the device, the chosen language and the settings switches.
 */
public class SessionManager {
    private static final String PREF_NAME = "samalife_session";
    private static final String SERVER_TOKEN = "server_token";
    private static final String USER_ID = "user_id";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String EMAIL = "email";
    private static final String PHONE = "phone";
    private static final String COUNTRY_PHONE_CODE = "country_phone_code";
    private static final String PROFILE_PIC = "profile_pic";
    private static final String WALLET_AMOUNT = "wallet_amount";
    private static final String WALLET_CURRENCY = "wallet_currency";
    private static final String ORDER_KEY = "order_key";
    /**
     * The keys cleared on logout. A new user-bound key must be added here, or clearSession leaves
     * it behind.
     */
    private static final String[] USER_KEYS = {SERVER_TOKEN, USER_ID, FIRST_NAME, LAST_NAME, EMAIL, PHONE,
            COUNTRY_PHONE_CODE, PROFILE_PIC, WALLET_AMOUNT, WALLET_CURRENCY, ORDER_KEY};
    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        // Uses the application context, so this object never keeps an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A view of the app's preferences file; Android keeps one copy of the file's contents per process.
     */
    public static SessionManager getInstance(Context context) {
        // Each call makes a new object, but all of them open the same file, so a write through one
        // is seen by the others.
        return new SessionManager(context);
    }

    private void put(String key, String value) {
        // Each write gets its own editor and apply. A null value removes the key, which get then
        // reads as "".
        preferences.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private String get(String key) {
        // A missing key reads as "", so the string getters never return null.
        return preferences.getString(key, "");
    }

    public boolean isLoggedIn() {
        // Both the token and the user id must be non-empty. A session with only one of them counts
        // as logged out.
        return !get(SERVER_TOKEN).isEmpty() && !get(USER_ID).isEmpty();
    }

    /**
     * Forgets the logged-in user; the device, language and settings stay.
     */
    public void clearSession() {
        // All removals go through one editor and one apply, so the file never holds a half-cleared
        // session.
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public void setToken(String serverToken) {
        put(SERVER_TOKEN, serverToken);
    }

    public String getServerToken() {
        return get(SERVER_TOKEN);
    }

    public String getUserId() {
        return get(USER_ID);
    }

    public String getFirstName() {
        return get(FIRST_NAME);
    }

    public String getLastName() {
        return get(LAST_NAME);
    }

    public String getEmail() {
        return get(EMAIL);
    }

    public String getPhoneNumber() {
        return get(PHONE);
    }

    public String getCountryPhoneCode() {
        return get(COUNTRY_PHONE_CODE);
    }

    public String getProfilePic() {
        return get(PROFILE_PIC);
    }

    public void setUserId(String userId) {
        put(USER_ID, userId);
    }

    public void setFirstName(String firstName) {
        put(FIRST_NAME, firstName);
    }

    public void setLastName(String lastName) {
        put(LAST_NAME, lastName);
    }

    public void setEmail(String email) {
        put(EMAIL, email);
    }

    public void setPhoneNumber(String phone) {
        put(PHONE, phone);
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        put(COUNTRY_PHONE_CODE, countryPhoneCode);
    }

    public void setProfilePic(String profilePic) {
        put(PROFILE_PIC, profilePic);
    }

    public String getDeviceId() {
        // device_id is not in USER_KEYS, so it survives clearSession.
        return get("device_id");
    }

    public void setDeviceId(String deviceId) {
        put("device_id", deviceId);
    }

    /**
     * The chosen language's code; the device's language until the user chooses one.
     */
    public String getLanguageCode() {
        // Until setLanguageCode stores a code, this returns the device locale's language at read
        // time, for example "fr" on a French device.
        return preferences.getString("language_code", Locale.getDefault().getLanguage());
    }

    public void setLanguageCode(String languageCode) {
        put("language_code", languageCode);
    }

    /**
     * Index of the chosen language in the server's language list.
     */
    public int getLanguage() {
        // Defaults to 0, the first entry of that list.
        return preferences.getInt("language_index", 0);
    }

    public void setSelectedLanguage(int languageIndex) {
        preferences.edit().putInt("language_index", languageIndex).apply();
    }

    public String getLatitude() {
        return get("latitude");
    }

    public String getLongitude() {
        return get("longitude");
    }

    /**
     * The position the stores were last looked up for.
     */
    public void setLatLng(double latitude, double longitude) {
        // Stored as decimal strings, so 14.6731 becomes "14.6731". Before the first call, both
        // getters return "".
        put("latitude", String.valueOf(latitude));
        put("longitude", String.valueOf(longitude));
    }

    public void setWelcomeSkipped(boolean isSkipped) {
        put("welcome_skipped", isSkipped);
    }

    public int getThemeMode() {
        // Defaults to MODE_NIGHT_NO, so the light theme applies until a mode is stored.
        return preferences.getInt("theme_mode", AppCompatDelegate.MODE_NIGHT_NO);
    }

    public void setThemeMode(int themeMode) {
        preferences.edit().putInt("theme_mode", themeMode).apply();
    }

    public boolean isPushNotificationSoundOn() {
        // This switch and the two image switches below all default to on.
        return preferences.getBoolean("push_sound", true);
    }

    public void setPushNotificationSoundOn(boolean isOn) {
        put("push_sound", isOn);
    }

    public boolean isShowStoreImage() {
        return preferences.getBoolean("show_store_image", true);
    }

    public void setShowStoreImage(boolean isShow) {
        put("show_store_image", isShow);
    }

    public boolean isShowProductImage() {
        return preferences.getBoolean("show_product_image", true);
    }

    public void setShowProductImage(boolean isShow) {
        put("show_product_image", isShow);
    }

    public float getWalletAmount() {
        // WALLET_AMOUNT is in USER_KEYS, so after a logout this reads 0 again.
        return preferences.getFloat(WALLET_AMOUNT, 0);
    }

    public void setWalletAmount(float walletAmount) {
        preferences.edit().putFloat(WALLET_AMOUNT, walletAmount).apply();
    }

    public void setWalletCurrency(String currency) {
        put(WALLET_CURRENCY, currency);
    }

    public void setOrderKey(String orderKey) {
        put(ORDER_KEY, orderKey);
    }

    public String getDeviceToken() {
        return get("device_token");
    }

    public void setDeviceToken(String deviceToken) {
        put("device_token", deviceToken);
    }

    /**
     * How users log in, as the server's settings say: by email, by phone, with the social buttons.
     */
    public void setLoginBy(boolean byEmail, boolean byPhone, boolean bySocial) {
        // All three flags go through one editor and one apply, so readers never see a mix of old
        // and new values.
        preferences.edit().putBoolean("login_by_email", byEmail).putBoolean("login_by_phone", byPhone)
                .putBoolean("login_by_social", bySocial).apply();
    }

    public boolean isLoginByEmail() {
        // Each login method reads as off until the server's settings have been stored.
        return preferences.getBoolean("login_by_email", false);
    }

    public boolean isLoginByPhone() {
        return preferences.getBoolean("login_by_phone", false);
    }

    public boolean isLoginBySocial() {
        return preferences.getBoolean("login_by_social", false);
    }

    /**
     * The key of Google's web services (geocode, distance matrix).
     */
    public String getGoogleApiKey() {
        // Returns "" while google_api_key is unset.
        return get("google_api_key");
    }

    /**
     * Identifies the cart of a user who has not logged in.
     */
    public String getCartUniqueToken() {
        // Returns "" while cart_unique_token is unset.
        return get("cart_unique_token");
    }
}
