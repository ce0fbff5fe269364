/*
 * Shared groundwork for every screen. onCreate picks up the session, date parser, booking and
 * request language before a subclass builds its views. onResume and onPause register and drop a
 * receiver that turns a refresh broadcast into a call on whichever RefreshListener the screen set.
 * setupToolbar must run after the subclass's setContentView and before the title or icon setters,
 * because those use the views it looks up. The no-network dialog hands Retry to the screen's
 * RetryCallback, and the home, permission and relaunch moves all clear the task.
 */
package com.veldedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.CartUserDetail;
import com.veldedor.models.datamodels.Language;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.DateParser;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.SessionManager;
import com.samalife.user.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of all screens: the session, booking and parser shared by them, the toolbar, the no-network dialog,
 * the app language, the refresh that a push message hands to the screen in front, and the navigation to the home and
 * location-permission screens.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate before super.onCreate, so the theme lookup below can use it.
     */
    public SessionManager sessionManager;
    public DateParser dateParser;
    public CurrentBooking bookingData;
    public final LanguageSettings languageSettings = new LanguageSettings();
    /**
     * Null until a screen sets it; Retry in the no-network dialog then does nothing.
     */
    private RetryCallback retryCallback;
    /**
     * Null until a screen sets it; refresh broadcasts are then ignored.
     */
    private RefreshListener refreshListener;
    /**
     * Kept so a second call while it is showing can return early, and so hideInternetDialog can
     * close it.
     */
    private CustomAlertDialog internetDialog;
    private TextView toolbarTitle;
    private ImageView toolbarRightIcon;
    /**
     * Registered only between onResume and onPause, so a screen in the background does not
     * refresh.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    };

    public interface RetryCallback {
        void onRetry(boolean isToLogout);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * The languages the server offers, kept for the whole process once the splash screen has fetched them.
     */
    public static class LanguageSettings {
        /**
         * Static, so every screen's languageSettings reads and writes the same list.
         */
        private static List<Language> langs = new ArrayList<>();

        public List<Language> getLangs() {
            return langs;
        }

        public void setLangs(List<Language> langs) {
            // Stores the list it is given rather than a copy, so later changes to that list show
            // in every screen.
            LanguageSettings.langs = langs;
        }
    }

    /**
     * Called by the toolbar's back button.
     */
    protected abstract void navigateBack();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night mode is applied before super.onCreate so AppCompat creates this screen in the
        // saved theme.
        sessionManager = SessionManager.getInstance(this);
        AppCompatDelegate.setDefaultNightMode(sessionManager.getThemeMode());
        super.onCreate(savedInstanceState);
        dateParser = DateParser.getInstance();
        // The parser is a single shared instance, so each new screen points it at its own context.
        dateParser.setContext(this);
        bookingData = CurrentBooking.getInstance();
        // Requests made from here on carry the session's language.
        ApiClient.setLanguage(sessionManager.getLanguage());
    }

    /**
     * While resumed, each push message (MessagingService.ACTION_REFRESH) calls the refresh listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(MessagingService.ACTION_REFRESH);
        // Android 13 and later take an export flag; NOT_EXPORTED keeps broadcasts from other apps
        // out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws.
        unregisterReceiver(refreshReceiver);
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar; the layout's own title view is used instead of the built-in title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> navigateBack());
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        // These two fields stay null until this runs, so setToolbarTitle and setToolbarRightIcon
        // fail before it.
        toolbarRightIcon = findViewById(R.id.ivToolbarRightIcon3);
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * Shows the icon at the toolbar's end with the given click listener; -1 hides it.
     */
    public void setToolbarRightIcon(int drawableRes, View.OnClickListener listener) {
        if (drawableRes == -1) {
            // Hiding leaves the old image and click listener in place on the view.
            toolbarRightIcon.setVisibility(View.GONE);
        } else {
            toolbarRightIcon.setImageResource(drawableRes);
            toolbarRightIcon.setOnClickListener(listener);
            toolbarRightIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setRetryCallback(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    /**
     * Retry hands on to the retry callback once the network is back; the left button closes the app.
     */
    public void showInternetDialog(Context context) {
        // Stops repeated network losses from stacking one dialog on another.
        if (internetDialog != null && internetDialog.isShowing()) {
            return;
        }
        internetDialog = new CustomAlertDialog(context, getString(R.string.text_no_internet),
                getString(R.string.msg_no_internet), getString(R.string.text_exit), getString(R.string.text_retry)) {
            @Override
            public void onLeftClick() {
                dismiss();
                // Closes this screen and the screens below it in the task that share its affinity.
                finishAffinity();
            }

            @Override
            public void onRightClick() {
                // The dialog stays open here. If the network is still down, or no callback is set,
                // the tap does nothing and the user can try again.
                if (CommonUtils.isNetworkAvailable(BaseActivity.this) && retryCallback != null) {
                    retryCallback.onRetry(false);
                }
            }
        };
        internetDialog.show();
    }

    public void hideInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            internetDialog.dismiss();
        }
    }

    /**
     * Index of the language with the given code (or name, when byName) in the list; 0, the server's first
     * language, when none matches.
     */
    public int findLanguage(String code, List<Language> langs, boolean byName) {
        for (int i = 0; i < langs.size(); i++) {
            // String.valueOf turns a null code into the text "null" instead of throwing. For
            // example, with codes [en, es], "es" gives 1 and "fr" gives 0. An empty list also
            // gives 0.
            if (String.valueOf(code).equals(byName ? langs.get(i).getName() : langs.get(i).getCode())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Starts the app again from the splash screen, e.g. after the language or theme changed.
     */
    public void relaunchApp() {
        // Clearing the task and restarting at the splash screen makes every screen rebuild with
        // the new settings.
        startNewTask(SplashScreenActivity.class);
    }

    /**
     * An address of the booking's city at the position, of the type ("pickup" or "destination") and with the
     * logged-in user as its contact, as the server's cart keeps them.
     */
    public Addresses userAddress(String address, LatLng latLng, String type) {
        Addresses addresses = new Addresses();
        addresses.setAddress(address);
        // The city comes from the booking, not from the position.
        addresses.setCity(bookingData.getCity1());
        addresses.setAddressType(type);
        addresses.setNote("");
        // The note is always sent empty.
        addresses.setUserType(7);
        // Latitude goes before longitude in the location list.
        addresses.setLocation(Arrays.asList(latLng.latitude, latLng.longitude));
        CartUserDetail userDetails = new CartUserDetail();
        userDetails.setEmail(sessionManager.getEmail());
        userDetails.setCountryPhoneCode(sessionManager.getCountryPhoneCode());
        // The full name is the first name, a space, then the last name.
        userDetails.setName(sessionManager.getFirstName() + " " + sessionManager.getLastName());
        userDetails.setPhone(sessionManager.getPhoneNumber());
        addresses.setUserDetails(userDetails);
        return addresses;
    }

    public void goToHomeActivity() {
        startNewTask(HomeActivity.class);
    }

    public void goToPermissionActivity() {
        startNewTask(LocationPermissionActivity.class);
    }

    private void startNewTask(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        // CLEAR_TASK together with NEW_TASK removes every screen of the task, so the target
        // becomes the only one and Back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // This has to follow startActivity to apply to the transition it starts.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }
}
