/*
 * Startup gate: makes sure a device id exists, checks the network and Google Play services, then
 * posts a settings request and routes the user by its response. A successful response stores the
 * server's languages, the selected language and code, and the allowed login methods in the
 * session. It then shows an update dialog, or opens the welcome, permission or home screen. No
 * network, an unsuccessful response or a failed call shows a retry dialog whose onRetry starts
 * checkConnectionAndStart again. A Play services error dialog resolved with RESULT_OK comes back
 * through onActivityResult with request code 12 and restarts the same chain.
 */
package com.veldedor;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.veldedor.component.CustomAlertDialog;
import com.veldedor.models.responsemodels.AppSettingDetailResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.samalife.user.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends BaseActivity implements BaseActivity.RetryCallback {

    private void checkConnectionAndStart() {
        if (CommonUtils.isNetworkAvailable(this)) {
            // Closes any retry dialog left open from an earlier failed attempt before going on.
            hideInternetDialog();
            // The settings request is sent only when both the network and Play services checks
            // pass.
            if (checkPlayServices()) {
                fetchAppSettings();
            }
        } else {
            setRetryCallback(this);
            showInternetDialog(this);
        }
    }

    //play service check
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // Request code 12 is the value onActivityResult checks for, so a resolved error
                // restarts startup there.
                apiAvailability.getErrorDialog(this, resultCode, 12).show();
            } else {
                AppLogger.log("Google Paly Service", "This device is not supported.");
                // With no way to resolve the error, the splash screen closes; both error branches
                // return false, so no request is sent.
                finish();
            }
            return false;
        }
        return true;
    }

    private void fetchAppSettings() {
        // Request body is {"type":7,"device_type":"android"}. If a put fails, the error is only
        // logged and the request is still sent with the fields added so far.
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", 7);
            obj.put("device_type", "android");
        } catch (JSONException e) {
            AppLogger.handleException("SPLASH_SCREEN_ACTIVITY", e);
        }

        Call<AppSettingDetailResponse> appSettingDetailCall = ApiClient.getRetrofit().create(ApiInterface.class).getAppSettingDetail(ApiClient.jsonToRequestBody(obj));
        appSettingDetailCall.enqueue(new Callback<AppSettingDetailResponse>() {
            @Override
            public void onResponse(Call<AppSettingDetailResponse> call, Response<AppSettingDetailResponse> response) {
                if (dateParser.isSuccessful(response)) {
                    languageSettings.setLangs(response.body().getLang());
                    sessionManager.setSelectedLanguage(findLanguage(sessionManager.getLanguageCode(), languageSettings.getLangs(), false));
                    // The code is read back from the server list at the index given by
                    // getLanguage, so the saved code always matches an entry the server provided.
                    // This assumes that index lies within the list.
                    sessionManager.setLanguageCode(languageSettings.getLangs().get(sessionManager.getLanguage()).getCode());
                    sessionManager.setLoginBy(response.body().isLoginByEmail(), response.body().isLoginByPhone(), response.body().isLoginBySocial());
                    // The update dialog appears only when the server asks for it and its version
                    // code is higher than the installed one; otherwise normal routing continues.
                    if (response.body().isOpenUpdateDialog() && isUpdateAvailable(response.body().getVersionCode())) {
                        showUpdateDialog(response.body().isForceUpdate());
                    } else {
                        if (!sessionManager.isLoggedIn()) {
                            openWelcomeScreen();
                        } else {
                            // The permission screen opens only when coarse and fine location are
                            // both ungranted and no latitude or longitude is saved. For example, a
                            // user who denied both permissions but has a saved position still goes
                            // straight to home.
                            if (((ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) != PackageManager.PERMISSION_GRANTED) &&
                                    ((ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) != PackageManager.PERMISSION_GRANTED) && TextUtils.isEmpty(sessionManager.getLatitude())
                                    && TextUtils.isEmpty(sessionManager.getLongitude())) {
                                goToPermissionActivity();
                            } else {

                                goToHomeActivity();
                            }
                        }
                    }
                } else {
                    setRetryCallback(SplashScreenActivity.this);
                    showInternetDialog(SplashScreenActivity.this);
                }
            }

            @Override
            public void onFailure(Call<AppSettingDetailResponse> call, Throwable t) {
                // A failed call is logged, and the retry dialog asks for the settings again.
                AppLogger.handleException("SPLASH_SCREEN_ACTIVITY", t);
                CommonUtils.dismissProgress();
                setRetryCallback(SplashScreenActivity.this);
                showInternetDialog(SplashScreenActivity.this);
            }
        });
    }

    private void openWelcomeScreen() {
        Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
        welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(welcomeIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void handlePermissionResult(int[] results) {

        // Only the first result is read, and granted and denied both continue startup, so the
        // outcome of the prompt never blocks the app.
        final int grant = results[0];
        if (grant == PackageManager.PERMISSION_GRANTED || grant == PackageManager.PERMISSION_DENIED) {
            checkConnectionAndStart();
        }
    }

    private void initDeviceInfo() {
        // The id is generated once and then kept in the session, so it stays the same across
        // launches.
        if (TextUtils.isEmpty(sessionManager.getDeviceId())) {
            sessionManager.setDeviceId(CommonUtils.generateRandomString());
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls see the newest launch data
        // instead of the first.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        initDeviceInfo();
        checkConnectionAndStart();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void navigateBack() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled; an empty result array, as when the prompt is cancelled,
        // is ignored.
        if (grantResults.length > 0 && requestCode == 2) {
            this.handlePermissionResult(grantResults);
        }
    }

    boolean isUpdateAvailable(String versionCode) {
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            int codeOld = packageInfo.versionCode;
            // The server sends its version code as a string. For example, installed 5 and server
            // "6" gives true, while equal codes give false. If the package lookup fails, the
            // method also returns false.
            int codeNew = Integer.valueOf(versionCode);
            return codeOld < codeNew;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.handleException(SplashScreenActivity.class.getName(), e);
        }
        return false;
    }

    void showUpdateDialog(final boolean isForceUpdate) {
        // The left button reads Exit for a forced update and Later otherwise, matching what
        // onLeftClick does.
        String cancel = getResources().getString(isForceUpdate ? R.string.text_exit : R.string.text_later);
        CustomAlertDialog updateDialog =
                new CustomAlertDialog(this, getResources().getString(R.string.text_update_app),
                        getResources().getString(R.string.msg_new_app_update_available),
                        cancel,
                        getResources().getString(R.string.text_update)) {

                    @Override
                    public void onRightClick() {
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            // Tries the store app's market scheme first; if no activity handles
                            // it, the catch opens the same listing as a web page.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            AppLogger.handleException(SplashScreenActivity.class.getName(), anfe);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

                        }
                        dismiss();
                        // After the user is sent to the store listing, the whole app closes so
                        // that the update can be installed.
                        finishAffinity();
                    }

                    @Override
                    public void onLeftClick() {
                        dismiss();
                        // A forced update leaves no way forward except exiting. Choosing Later
                        // goes directly to the home screen.
                        if (isForceUpdate) {
                            finishAffinity();
                        } else {
                            goToHomeActivity();
                        }
                    }
                };
        updateDialog.show();

    }

    @Override
    public void onRetry(boolean isToLogout) {
        checkConnectionAndStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the Play services request code 12 restarts startup; any
        // other result leaves the splash screen as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12) {
                checkConnectionAndStart();
            }
        }
    }
}
