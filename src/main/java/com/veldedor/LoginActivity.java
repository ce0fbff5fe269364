package com.veldedor;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.veldedor.fragment.LoginFragment;
import com.veldedor.models.datamodels.Country;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.samalife.user.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * The login screen, where the app sends a logged-out user: it shows the login sheet (LoginFragment), which
 * reaches back here for the session, the app language, the country list of phone login and the sign-in
 * services.
 */
public class LoginActivity extends BaseActivity {

    /**
     * The register sheet; registration is not part of this build, so it stays null and closing the login
     * sheet leaves the screen.
     */
    public Fragment registerFragment;
    private final ArrayList<Country> countries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            new LoginFragment().show(getSupportFragmentManager(), LoginFragment.class.getSimpleName());
        }
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }

    // The sign-in services (Facebook, Google, Twitter) are not part of this build: their buttons say so.
    public void initFBLogin(View view) {
        initSocialButton(view, R.id.btnFacebookLogin, R.string.text_facebook);
    }

    public void initGoogleLogin(View view) {
        initSocialButton(view, R.id.btnGoogleLogin, R.string.text_google);
    }

    public void initTwitterLogin(View view) {
        initSocialButton(view, R.id.btnTwitterLogin, R.string.text_twitter);
    }

    private void initSocialButton(View view, int buttonId, int serviceName) {
        view.findViewById(buttonId).setOnClickListener(v -> CommonUtils.showToast(
                getString(R.string.msg_service_unavailable, getString(serviceName)), this));
    }

    public void showRegisterFragment(boolean isSocialLogin) {
        CommonUtils.showToast(getString(R.string.msg_service_unavailable, getString(R.string.text_register_now)), this);
    }

    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.handleException("LOGIN_ACTIVITY", e);
            return "";
        }
    }

    /**
     * The countries of the phone login's picker: every region libphonenumber knows, by name, with its
     * calling code.
     */
    public ArrayList<Country> getCountries() {
        if (countries.isEmpty()) {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            for (String region : phoneNumberUtil.getSupportedRegions()) {
                countries.add(new Country(new Locale("", region).getDisplayCountry(),
                        "+" + phoneNumberUtil.getCountryCodeForRegion(region), region));
            }
            Collections.sort(countries, (one, two) -> one.getName().compareToIgnoreCase(two.getName()));
        }
        return countries;
    }

    /**
     * The device's country, the picker's first choice; the first of the list when the device names none.
     */
    public Country getDeviceCountry() {
        for (Country country : getCountries()) {
            if (country.getCountryCodeIso2().equals(Locale.getDefault().getCountry())) {
                return country;
            }
        }
        return getCountries().get(0);
    }
}
