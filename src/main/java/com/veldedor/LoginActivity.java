/*
 * Shows the login sheet once and serves it: the sheet calls back here for the app version, the
 * sorted phone country list, the device's country and the social buttons. A social sign-in keeps
 * its account in socialUser before the login sheet tries its id, so showRegisterFragment can pass
 * that account on. A login or register reply ends in onUserDataReply, which either returns
 * RESULT_OK to an activity that started this one for a result or opens home.
 */
package com.veldedor;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.veldedor.fragment.LoginFragment;
import com.veldedor.fragment.RegisterFragment;
import com.veldedor.models.datamodels.Country;
import com.veldedor.models.responsemodels.UserDataResponse;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.samalife.user.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import retrofit2.Response;
import signin.SocialSignIn;

/**
 * The login screen, where the app sends a logged-out user: it shows the login sheet (LoginFragment), which
 * reaches back here for the session, the app language, the country list of phone login and the sign-in
 * services, and the register sheet (RegisterFragment).
 */
public class LoginActivity extends BaseActivity {

    /**
     * The register sheet, once Register now or an unknown social account opened it; closing the login sheet then
     * keeps the screen.
     */
    public RegisterFragment registerFragment;
    /** The account of the last social sign-in, which the register sheet registers when the server doesn't know it. */
    private SocialSignIn.User socialUser;
    /**
     * Filled once, on the first getCountries call, and reused after that.
     */
    private final ArrayList<Country> countries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Shown only on first creation, because after a recreation the fragment manager restores
        // the shown sheet itself and a second show would stack another.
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

    /**
     * Each of the three init methods takes the sheet's view and wires the button for one service;
     * they differ only in ids and names.
     */
    public void initFBLogin(View view) {
        initSocialButton(view, R.id.btnFacebookLogin, SocialSignIn.FACEBOOK, R.string.text_facebook);
    }

    public void initGoogleLogin(View view) {
        initSocialButton(view, R.id.btnGoogleLogin, SocialSignIn.GOOGLE, R.string.text_google);
    }

    public void initTwitterLogin(View view) {
        initSocialButton(view, R.id.btnTwitterLogin, SocialSignIn.TWITTER, R.string.text_twitter);
    }

    /**
     * The button signs in to the service through SocialSignIn and logs in with the account's id on the login
     * sheet; a cancelled sign-in says so.
     */
    private void initSocialButton(View view, int buttonId, String service, int serviceName) {
        view.findViewById(buttonId).setOnClickListener(v -> SocialSignIn.signIn(this, service, new SocialSignIn.Callback() {
            @Override
            public void onSignedIn(SocialSignIn.User user) {
                // Kept before logging in, so that if the server doesn't know the id,
                // showRegisterFragment(true) can hand this account to the register sheet.
                socialUser = user;
                ((LoginFragment) getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getSimpleName()))
                        .performLogin(user.id);
            }

            @Override
            public void onCancelled() {
                // The message names the service, for example R.string.text_google for the Google
                // button.
                CommonUtils.showToast(getString(R.string.msg_sign_in_cancelled, getString(serviceName)), LoginActivity.this);
            }
        }));
    }

    /**
     * Replaces the login sheet with the register sheet; a social one registers the account of the last social
     * sign-in, with its id and without a password.
     */
    public void showRegisterFragment(boolean isSocialLogin) {
        // socialUser stays null until a social sign-in succeeds, so a social register before one
        // passes null.
        registerFragment = RegisterFragment.newInstance(isSocialLogin ? socialUser : null);
        DialogFragment loginFragment = (DialogFragment) getSupportFragmentManager()
                .findFragmentByTag(LoginFragment.class.getSimpleName());
        // The login sheet is found by the tag it was shown under; if it is gone, the register
        // sheet is shown anyway.
        if (loginFragment != null) {
            loginFragment.dismiss();
        }
        registerFragment.show(getSupportFragmentManager(), RegisterFragment.class.getSimpleName());
    }

    /**
     * A login or registration reply: the user is kept and its message shown. If this activity was started for a
     * result, RESULT_OK goes back to the caller. Otherwise the booked city id is cleared and the home screen opens.
     * False when the server refused.
     */
    public boolean onUserDataReply(Response<UserDataResponse> response) {
        // A refused or unreadable reply returns false at once, with no toast or navigation from
        // this method.
        if (!dateParser.parseUserData(response, this)) {
            return false;
        }
        CommonUtils.showMessageCodeToast(response.body().getMessage(), this);
        // getCallingActivity is non-null only when this activity was started with
        // startActivityForResult, as Home's menu does for orders and wallet.
        if (getCallingActivity() == null) {
            CurrentBooking.getInstance().setBookCityId("");
            goToHomeActivity();
        } else {
            setResult(Activity.RESULT_OK);
            // Leaves this screen with the result set, so the caller gets RESULT_OK and reopens the
            // entry it asked for.
            onBackPressed();
        }
        return true;
    }

    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.handleException("LOGIN_ACTIVITY", e);
            // An empty string stands for a version that can't be read.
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
                // The name is the region's country in the device language and the code is its
                // calling code with a plus, for example region "FR" with code 33 gives "+33".
                countries.add(new Country(new Locale("", region).getDisplayCountry(),
                        "+" + phoneNumberUtil.getCountryCodeForRegion(region), region));
            }
            // Sorted by name, ignoring case, so the picker reads alphabetically in the device
            // language.
            Collections.sort(countries, (one, two) -> one.getName().compareToIgnoreCase(two.getName()));
        }
        return countries;
    }

    /**
     * The device's country, the picker's first choice; the first of the list when the device names none.
     */
    public Country getDeviceCountry() {
        for (Country country : getCountries()) {
            // Compares the two-letter region with the default locale's country; a locale with no
            // country matches none.
            if (country.getCountryCodeIso2().equals(Locale.getDefault().getCountry())) {
                return country;
            }
        }
        // This is the first country in alphabetical order, since getCountries has already sorted
        // the list.
        return getCountries().get(0);
    }
}
