/*
 * Runs the login bottom sheet for LoginActivity: the user signs in with an email or phone and a
 * password, while performLogin also accepts a social id from outside. Session flags read when the
 * sheet is set up choose the identifier rule, the country picker and whether social buttons show,
 * and validateInput later reads that rule back from the field's hint. Login, password reset and
 * language change all act through the host activity's sessionManager, dateParser and helper
 * methods. Dismissing the sheet while the activity holds no register fragment passes a back press
 * to the activity.
 */
package com.veldedor.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldedor.LoginActivity;
import com.veldedor.component.CountryCodeDialog;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomVerificationDialog;
import com.veldedor.component.ForgotPasswordOtpDialog;
import com.veldedor.component.ResetPasswordDialog;
import com.veldedor.models.datamodels.Country;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.UserDataResponse;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.samalife.user.R;

import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks and the password field's Done action; the host must be a
 * LoginActivity, because onCreate casts to that type.
 */
public class LoginFragment extends BottomSheetDialogFragment implements TextView.OnEditorActionListener, View.OnClickListener {
    /** The server's error code for a login it knows no user of; a social one then registers the account. */
    private static final int USER_NOT_REGISTERED = 611;

    private EditText emailField, passwordField;
    private CustomFontButton loginButton;
    private CustomFontTextView forgotPasswordText;
    /**
     * Set once in onCreate, before any view exists; every other method reaches the session, parser
     * and dialogs through it.
     */
    private LoginActivity activity;
    private Spinner languageSpinner;
    /**
     * Kept so that showForgotPasswordDialog will not open a second copy, and so
     * requestPasswordReset can close it after the server accepts the phone.
     */
    private CustomVerificationDialog forgotPasswordDialog;
    private LinearLayout socialButtonsLayout;
    private TextInputLayout emailLayout;
    private TextView countryCodeText;
    /**
     * Written only by setCountry, so it stays null in email and email-or-phone modes, and
     * performLogin then sends no country_phone_code.
     */
    private Country selectedCountry;

    /*****************************************
     * default method
     ******************************************/

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart, so the behavior calls are repeated every time the sheet starts,
        // and only when getDialog() returns a BottomSheetDialog.
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = bottomSheetDialog.getBehavior();
            bottomSheetBehavior.setHideable(false);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other host activity makes this cast throw ClassCastException.
        activity = (LoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater rather than the one passed in, and does not attach
        // the view to the container.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_login, container, false);
        emailField = view.findViewById(R.id.etLoginEmail);
        passwordField = view.findViewById(R.id.etLoginPassword);
        forgotPasswordText = view.findViewById(R.id.tvForgotPassword);
        loginButton = view.findViewById(R.id.btnLogin);
        emailLayout = view.findViewById(R.id.tilEmail);
        countryCodeText = view.findViewById(R.id.tvCountryCode);
        languageSpinner = view.findViewById(R.id.spinnerLanguage);
        view.findViewById(R.id.btnRegisterNow).setOnClickListener(this);
        socialButtonsLayout = view.findViewById(R.id.llSocialButton);
        // The three social setups each receive the inflated view, so they run here, after
        // inflation and before the view is returned.
        activity.initFBLogin(view);
        activity.initGoogleLogin(view);
        activity.initTwitterLogin(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after onCreateView has found the views, because the phone-only branch writes
        // the calling code into countryCodeText.
        updateEmailHint();
        setSocialButtonsVisible(activity.sessionManager.isLoginBySocial());
        setupLanguageSpinner();
        forgotPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        // Only the password field gets the editor listener, so the Done key submits only from
        // there.
        passwordField.setOnEditorActionListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the superclass; this class handles no request codes itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // When registerFragment is set, the dismissal leaves the activity as it is; otherwise the
        // activity receives a back press.
        if (activity.registerFragment == null) {
            activity.onBackPressed();
        }
    }

    /*******************************************
     * custom method
     **************************************************/

    private void setSocialButtonsVisible(boolean isVisible) {
        socialButtonsLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The hint chosen here decides which rule validateInput applies. Both email and phone enabled
     * gives email-or-phone, phone alone gives phone (with the country code picker), and anything
     * else, including neither, gives email.
     */
    private void updateEmailHint() {
        if (activity.sessionManager.isLoginByEmail() && activity.sessionManager.isLoginByPhone()) {
            emailLayout.setHint(getResources().getString(R.string.text_email_or_phone));
        } else if (activity.sessionManager.isLoginByPhone()) {
            emailLayout.setHint(getResources().getString(R.string.text_phone));
            // In phone-only mode the picker starts at the activity's device country, which gives
            // validateInput a country before the user picks one.
            setCountry(activity.getDeviceCountry());
        } else {
            emailLayout.setHint(getResources().getString(R.string.text_email));
        }
    }

    /**
     * Phone login: the number is checked for this country and sent with its calling code.
     */
    private void setCountry(Country country) {
        selectedCountry = country;
        countryCodeText.setText(country.getCallingCode());
        countryCodeText.setVisibility(View.VISIBLE);
    }

    private void showCountryCodeDialog() {
        // The dialog lists the activity's countries; picking one updates the shown code and the
        // validation country, then closes the dialog.
        new CountryCodeDialog(activity, activity.getCountries()) {
            @Override
            public void onCountrySelected(Country country) {
                setCountry(country);
                dismiss();
            }
        }.show();
    }

    /**
     * The body carries a fixed type of 7 and the phone. The phone-entry dialog is dismissed only
     * on success, so after a failure it stays open for another try. Once the OTP is verified, a
     * reset dialog opens with the user id and server token it answers.
     */
    private void requestPasswordReset(String phone) {
        // The progress indicator is shown before the request, and both callbacks dismiss it before
        // doing anything else.
        CommonUtils.showProgress(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 7);
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            AppLogger.handleException("LOG_IN_FRAGMENT", e);
        }
        retrofit2.Call<IsSuccessResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).forgotPassword(ApiClient.jsonToRequestBody(jsonObject));
        call.enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(retrofit2.Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                CommonUtils.dismissProgress();
                // When dateParser rejects the response, nothing more happens here and the phone
                // dialog stays open.
                if (activity.dateParser.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // The phone dialog is closed only if it is still showing, so the OTP
                        // dialog replaces it rather than stacking on top of it.
                        if (forgotPasswordDialog != null && forgotPasswordDialog.isShowing()) {
                            forgotPasswordDialog.dismiss();
                        }

                        (new ForgotPasswordOtpDialog(activity, phone) {
                            @Override
                            public void onOtpVerified(String id, String serverToken) {
                                // The reset dialog is used as built, with an empty anonymous body.
                                new ResetPasswordDialog(activity, id, serverToken) {
                                }.show();
                            }
                        }).show();

                    } else {
                        // The server answered but declined, so its error code is shown as a toast
                        // and the phone dialog stays open.
                        CommonUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<IsSuccessResponse> call, Throwable t) {
                AppLogger.handleException("LOG_IN_FRAGMENT", t);
                CommonUtils.dismissProgress();
            }
        });
    }

    private void setupLanguageSpinner() {
        // Entry i of the language_code array belongs to entry i of the language_name array used by
        // the adapter, so a spinner position indexes both.
        final TypedArray languageCodes = activity.getResources().obtainTypedArray(R.array.language_code);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.language_name, R.layout.spiner_view_small);
        adapter.setDropDownViewResource(R.layout.item_spiner_view_small);
        languageSpinner.setAdapter(adapter);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String langCode = languageCodes.getString(position);
                // Selecting the language already saved does nothing. A different code is saved
                // along with its language object, the change is flagged on CurrentBooking, and the
                // app is restarted.
                if (!TextUtils.equals(activity.sessionManager.getLanguageCode(), langCode)) {
                    activity.sessionManager.setLanguageCode(langCode);
                    activity.sessionManager.setSelectedLanguage(activity.findLanguage(langCode, activity.languageSettings.getLangs(), false));
                    CurrentBooking.getInstance().setLanguageChanged(true);
                    // finishAffinity closes this task's activities before relaunchApp starts the
                    // app again with the new language.
                    activity.finishAffinity();
                    activity.relaunchApp();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Moves the spinner to the saved language, so the selection callback Spinner fires for its
        // starting item matches the saved code and does not relaunch. If no code matches, the
        // spinner keeps position 0, and that first callback switches to the first language.
        for (int i = 0, l = languageCodes.length(); i < l; i++) {
            if (TextUtils.equals(activity.sessionManager.getLanguageCode(), languageCodes.getString(i))) {
                languageSpinner.setSelection(i);
                break;

            }
        }
    }

    private void showForgotPasswordDialog() {
        // Repeated taps while the dialog is open are ignored.
        if (forgotPasswordDialog != null && forgotPasswordDialog.isShowing()) {
            return;
        }
        forgotPasswordDialog = new CustomVerificationDialog(activity, activity.getString(R.string.text_forgot_password),
                activity.getString(R.string.msg_forgot_password), activity.getString(R.string.text_cancel),
                activity.getString(R.string.text_ok), null, activity.getString(R.string.text_phone),
                false, InputType.TYPE_CLASS_PHONE, InputType.TYPE_CLASS_PHONE) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onConfirm(CustomFontEditTextView firstInput, CustomFontEditTextView phoneInput) {
                // The second input is the one read as the phone; the first input is not used here.
                String phone = phoneInput.getText().toString();
                // This is only the generic Patterns.PHONE check, with no country. A failure marks
                // the field and leaves the dialog open; a pass sends the reset request.
                if (!Patterns.PHONE.matcher(phone).matches()) {
                    phoneInput.setError(activity.getString(R.string.msg_please_enter_valid_phone));
                } else {
                    requestPasswordReset(phone);
                }
            }
        };
        forgotPasswordDialog.show();
    }

    /**
     * @return error message, or null when a password is entered
     */
    private String validatePassword() {
        String errorMsg = null;
        // Only emptiness is checked; any non-empty password passes to the server.
        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            errorMsg = getString(R.string.msg_enter_password);
            passwordField.setError(errorMsg);
            passwordField.requestFocus();
        }
        return errorMsg;
    }

    /**
     * @return whether the email or phone and the password are valid
     */
    protected boolean validateInput() {
        String errorMsg;
        // The mode is read back from the hint text that updateEmailHint set, so the hint strings
        // and these comparisons must stay the same resources.
        if (TextUtils.equals(emailLayout.getHint().toString().trim(), getResources().getString(R.string.text_email_or_phone))) {
            if (Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches() ||
                    Patterns.PHONE.matcher(emailField.getText().toString().trim()).matches()) {
                errorMsg = validatePassword();
            } else {
                errorMsg = getString(R.string.msg_please_enter_valid_email_or_phone);
                emailField.setError(errorMsg);
                emailField.requestFocus();
            }
        } else if (TextUtils.equals(emailLayout.getHint().toString().trim(), getResources().getString(R.string.text_phone))) {
            // Phone mode checks the number against the picked country's ISO2 code, which
            // setCountry always supplies in this mode.
            if (CommonUtils.isValidPhoneNumber(emailField.getText().toString().trim(), selectedCountry.getCountryCodeIso2())) {
                errorMsg = validatePassword();
            } else {
                errorMsg = getString(R.string.msg_please_enter_valid_phone);
                emailField.setError(errorMsg);
                emailField.requestFocus();
            }
        } else if (TextUtils.equals(emailLayout.getHint().toString().trim(), getResources().getString(R.string.text_email))) {
            if (Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
                errorMsg = validatePassword();
            } else {
                errorMsg = getString(R.string.msg_please_enter_valid_email);
                emailField.setError(errorMsg);
                emailField.requestFocus();
            }
        } else {
            // A hint matching none of the three strings skips every check, and the method returns
            // true.
            errorMsg = null;
        }
        // Valid means no message was produced at any step; null counts as empty.
        return TextUtils.isEmpty(errorMsg);
    }

    public void performLogin(String socialId) {
        JSONObject jsonObject = new JSONObject();
        try {
            String loginBy;
            // An empty or null socialId means a manual login from the form fields.
            if (TextUtils.isEmpty(socialId)) {
                jsonObject.put("email", emailField.getText().toString());
                jsonObject.put("password", passwordField.getText().toString());
                // In the manual branch social_id still carries the empty string that was passed
                // in.
                jsonObject.put("social_id", socialId);
                if (selectedCountry != null) {
                    jsonObject.put("country_phone_code", selectedCountry.getCallingCode());
                }
                loginBy = "manual";
            } else {
                // A social login sends blank email and password and relies on social_id alone.
                jsonObject.put("email", "");
                jsonObject.put("password", "");
                jsonObject.put("social_id", socialId);
                loginBy = "social";
            }
            // Fields from here on are sent for both kinds of login.
            jsonObject.put("login_by", loginBy);
            jsonObject.put("cart_unique_token", activity.sessionManager.getCartUniqueToken());
            jsonObject.put("device_type", "android");
            jsonObject.put("device_token", activity.sessionManager.getDeviceToken());
            jsonObject.put("app_version", activity.getAppVersion());
        } catch (JSONException e) {
            AppLogger.handleException("LOG_IN_FRAGMENT", e);
        }
        CommonUtils.showProgress(activity, false);
        retrofit2.Call<UserDataResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).login(ApiClient.jsonToRequestBody(jsonObject));
        call.enqueue(new Callback<UserDataResponse>() {
            @Override
            public void onResponse(retrofit2.Call<UserDataResponse> call, Response<UserDataResponse> response) {
                // Registration opens only when all four conditions hold. The activity must not
                // have accepted the reply, this must be a social login, the HTTP call must have
                // succeeded, and the body must carry error 611. So a manual login answered with
                // 611 does not open registration.
                if (!activity.onUserDataReply(response) && !TextUtils.isEmpty(socialId) && response.isSuccessful()
                        && response.body().getErrorCode() == USER_NOT_REGISTERED) {
                    // The social path passes true; the Register button passes false.
                    activity.showRegisterFragment(true);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<UserDataResponse> call, Throwable t) {
                AppLogger.handleException("LOG_IN_FRAGMENT", t);
                CommonUtils.dismissProgress();
            }
        });
    }

    /*************************
     * Listener method
     ***************************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnLogin:
                // Nothing is sent unless every field passes; the failing field shows its error and
                // takes focus.
                if (validateInput()) {
                    performLogin("");
                }
                break;

            case R.id.tvForgotPassword:
                showForgotPasswordDialog();
                break;

            case R.id.btnRegisterNow:
                activity.showRegisterFragment(false);
                break;

            case R.id.tvCountryCode:
                showCountryCodeDialog();
                break;

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the password field submits and consumes the action; any other view or action
        // returns false so the default handling runs.
        if (v.getId() == R.id.etLoginPassword && actionId == EditorInfo.IME_ACTION_DONE) {
            if (validateInput()) {
                performLogin("");
            }
            return true;
        }
        return false;
    }
}
