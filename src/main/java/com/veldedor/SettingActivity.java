/*
 * Lets the user change saved preferences: push notification sound, showing store and product
 * images, dark mode and app language. bindViews reads each switch's state from the session before
 * setupListeners attaches any listener, so these first setChecked calls never write back. The
 * three plain switches share onCheckedChanged, which routes by view id to the matching session
 * setter. Dark mode and language have their own handlers, which save the choice and then restart
 * the whole app through finishAffinity and relaunchApp.
 */
package com.veldedor;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.veldedor.component.CustomSwitch;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.utils.AppColors;
import com.veldedor.utils.SessionManager;
import com.samalife.user.R;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    SwitchCompat pushSoundSwitch, storeImageSwitch, productImageSwitch;
    private CustomSwitch darkModeSwitch;
    private LinearLayout notificationLayout;
    private Spinner languageSpinner;


    private void setupLanguageSpinner() {
        // Two parallel resource arrays: language_name supplies the spinner labels and
        // language_code the codes. A spinner position indexes both arrays, so the arrays must list
        // languages in the same order.
        final TypedArray languageCodes = getResources().obtainTypedArray(R.array.language_code);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.language_name, R.layout.spiner_view_small);
        adapter.setDropDownViewResource(R.layout.item_spiner_view_small);
        languageSpinner.setAdapter(adapter);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedLangCode = languageCodes.getString(position);
                // A Spinner also reports its initial selection and the one made by setSelection
                // below, so comparing with the saved code means only a real change triggers the
                // restart. Without this check, opening the screen could restart the app endlessly.
                if (!TextUtils.equals(sessionManager.getLanguageCode(), selectedLangCode)) {
                    sessionManager.setLanguageCode(selectedLangCode);
                    // Looks up the new code among the languages the server sent at startup and
                    // stores the result as the selected language. The CurrentBooking flag records
                    // the change across the restart.
                    sessionManager.setSelectedLanguage(findLanguage(selectedLangCode, languageSettings.getLangs(), false));
                    CurrentBooking.getInstance().setLanguageChanged(true);
                    finishAffinity();
                    relaunchApp();
                }

            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Preselects the saved language. If no code matches, the spinner stays on its first item,
        // and because that item then differs from the saved code, the listener may treat it as a
        // new choice.
        for (int i = 0, length = languageCodes.length(); i < length; i++) {
            if (TextUtils.equals(sessionManager.getLanguageCode(), languageCodes.getString(i))) {
                languageSpinner.setSelection(i);
                break;
            }
        }

    }

    private void onDarkModeChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked stores the night mode, unchecked the day mode. The app then restarts so the theme
        // applies to every screen.
        SessionManager.getInstance(this).setThemeMode(!isChecked ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
        finishAffinity();
        relaunchApp();
    }

    @Override
    protected void navigateBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_settings));
        bindViews();
        setupListeners();
        setupLanguageSpinner();
    }

    protected void bindViews() {

        pushSoundSwitch = findViewById(R.id.switchPushNotificationSound);
        storeImageSwitch = findViewById(R.id.switchStoreImage);
        productImageSwitch = findViewById(R.id.switchProductImage);

        // These states are set before setupListeners runs, so loading them does not call
        // onCheckedChanged.
        pushSoundSwitch.setChecked(sessionManager.isPushNotificationSoundOn());
        storeImageSwitch.setChecked(sessionManager.isShowStoreImage());
        productImageSwitch.setChecked(sessionManager.isShowProductImage());

        notificationLayout = findViewById(R.id.llNotification);
        // The sound row is hidden on API 26 (O) and later and shown only on older versions.
        notificationLayout.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? View.GONE : View.VISIBLE);
        darkModeSwitch = findViewById(R.id.switchDarkMode);
        languageSpinner = findViewById(R.id.spinnerLanguage);

    }

    protected void setupListeners() {
        pushSoundSwitch.setOnCheckedChangeListener(this);
        storeImageSwitch.setOnCheckedChangeListener(this);
        productImageSwitch.setOnCheckedChangeListener(this);
        // The current theme is applied before the listener is attached; otherwise this setChecked
        // would call onDarkModeChanged and restart the app on every visit.
        darkModeSwitch.setChecked((AppColors.isDarkModeEnabled(this)));
        darkModeSwitch.setOnCheckedChangeListener(this::onDarkModeChanged);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the three switches registered to this activity reach this method; any other id
        // falls through and changes nothing.
        switch (buttonView.getId()) {
            case R.id.switchProductImage:
                sessionManager.setShowProductImage(isChecked);
                break;
            case R.id.switchStoreImage:
                sessionManager.setShowStoreImage(isChecked);
                break;
            case R.id.switchPushNotificationSound:
                sessionManager.setPushNotificationSoundOn(isChecked);
                break;
        }
    }
}
