/*
 * Collects and checks the registration details, posts them to the register endpoint, and hands the
 * reply to the host activity. newInstance puts the social account's id and names into the
 * arguments, and onCreate reads the id back. The presence of that id switches the whole sheet: the
 * password field is hidden, the names and email are prefilled, validation skips the password, and
 * the request carries the id with login_by social. The register button runs validateInput and then
 * register. The country-code text opens a picker, and its choice replaces selectedCountry, which
 * both the phone check and the request read.
 */
package com.veldedor.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.samalife.user.R;
import com.veldedor.LoginActivity;
import com.veldedor.component.CountryCodeDialog;
import com.veldedor.models.datamodels.Country;
import com.veldedor.models.responsemodels.UserDataResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import signin.SocialSignIn;

/**
 * Bottom sheet that registers a new user: name, email, phone with its country code and a password, or, for an
 * account of a social sign-in the server doesn't know, that account's id instead of the password. The host must be
 * a LoginActivity; closing the sheet leaves it.
 */
public class RegisterFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Argument keys written by newInstance and read back in onCreate and onCreateView.
     */
    private static final String SOCIAL_ID = "social_id", FIRST_NAME = "first_name", LAST_NAME = "last_name",
            EMAIL = "email";

    /**
     * Set in onCreate by casting getActivity(), so a host of another type fails right there. Every
     * later step uses it.
     */
    private LoginActivity activity;
    private TextInputLayout firstNameLayout, lastNameLayout, emailLayout, phoneLayout, passwordLayout;
    private TextView countryCodeText;
    /**
     * First set in onCreateView from the device country, then replaced by each pick. It supplies
     * the phone check's region and the request's calling code.
     */
    private Country selectedCountry;
    /**
     * Null for a password registration. A null check on this field is the only test of the mode in
     * this class.
     */
    private String socialId;

    /** The sheet for the account of a social sign-in, or, with null, for a registration with a password. */
    public static RegisterFragment newInstance(SocialSignIn.User socialUser) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle arguments = new Bundle();
        // With null, the bundle stays empty. The later getString calls then return null, and the
        // sheet opens in password mode.
        if (socialUser != null) {
            arguments.putString(SOCIAL_ID, socialUser.id);
            arguments.putString(FIRST_NAME, socialUser.firstName);
            arguments.putString(LAST_NAME, socialUser.lastName);
            arguments.putString(EMAIL, socialUser.email);
        }
        // An empty bundle is still set, because onCreate calls requireArguments(), which throws
        // when no arguments were set.
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the sheet open expanded and prevents it from being dragged away. The instanceof
        // check skips this when the dialog is of another type.
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = ((BottomSheetDialog) getDialog()).getBehavior();
            bottomSheetBehavior.setHideable(false);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (LoginActivity) getActivity();
        // Read once here. getString returns null when the key is absent.
        socialId = requireArguments().getString(SOCIAL_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_register, container, false);
        firstNameLayout = view.findViewById(R.id.tilFirstName);
        lastNameLayout = view.findViewById(R.id.tilLastName);
        emailLayout = view.findViewById(R.id.tilRegisterEmail);
        phoneLayout = view.findViewById(R.id.tilPhone);
        passwordLayout = view.findViewById(R.id.tilRegisterPassword);
        countryCodeText = view.findViewById(R.id.tvCountryCode);
        countryCodeText.setOnClickListener(this);
        view.findViewById(R.id.btnRegister).setOnClickListener(this);
        // Chooses the starting country before any input. setCountry writes to countryCodeText, so
        // that view must be found first.
        setCountry(activity.getDeviceCountry());
        // Only the names and email are prefilled. The phone must still be typed, and every
        // prefilled field stays editable and is checked like the others.
        if (socialId != null) {
            passwordLayout.setVisibility(View.GONE);
            firstNameLayout.getEditText().setText(requireArguments().getString(FIRST_NAME));
            lastNameLayout.getEditText().setText(requireArguments().getString(LAST_NAME));
            emailLayout.getEditText().setText(requireArguments().getString(EMAIL));
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, however it happens, also runs the host's back action.
        activity.onBackPressed();
    }

    private void setCountry(Country country) {
        selectedCountry = country;
        countryCodeText.setText(country.getCallingCode());
    }

    private String text(TextInputLayout layout) {
        // Trimmed, so a field with only spaces counts as empty and surrounding spaces never reach
        // the server.
        return layout.getEditText().getText().toString().trim();
    }

    /** Shows the error on the field when it is not valid; returns whether it is. */
    private boolean check(TextInputLayout layout, boolean isValid, int error) {
        // A null error clears any earlier message once the field is valid.
        layout.setError(isValid ? null : getString(error));
        return isValid;
    }

    /**
     * Each field as the login sheet checks its own, and a password of at least 6 characters as the reset dialog
     * asks; every field shows its own error.
     */
    private boolean validateInput() {
        // &= does not short-circuit, so every check runs and every invalid field shows its error
        // at once. With && the first failure would hide the rest.
        boolean isValid = check(firstNameLayout, !TextUtils.isEmpty(text(firstNameLayout)), R.string.msg_enter_first_name);
        isValid &= check(lastNameLayout, !TextUtils.isEmpty(text(lastNameLayout)), R.string.msg_enter_last_name);
        isValid &= check(emailLayout, Patterns.EMAIL_ADDRESS.matcher(text(emailLayout)).matches(),
                R.string.msg_please_enter_valid_email);
        // The phone is judged against the selected country's two-letter region, so the same digits
        // can pass for one country and fail for another.
        isValid &= check(phoneLayout, CommonUtils.isValidPhoneNumber(text(phoneLayout), selectedCountry.getCountryCodeIso2()),
                R.string.msg_please_enter_valid_phone);
        // The single & keeps the password check running, and showing its error, even when an
        // earlier field failed.
        return socialId != null ? isValid
                : isValid & check(passwordLayout, text(passwordLayout).length() >= 6, R.string.msg_please_enter_valid_password);
    }

    /** Sends the new user as performLogin sends a login, and goes on as a login does. */
    private void register() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("first_name", text(firstNameLayout));
            jsonObject.put("last_name", text(lastNameLayout));
            jsonObject.put("email", text(emailLayout));
            jsonObject.put("country_phone_code", selectedCountry.getCallingCode());
            jsonObject.put("phone", text(phoneLayout));
            // Both keys are always sent: an empty password with a social id, or an empty social id
            // with a password.
            jsonObject.put("password", socialId == null ? text(passwordLayout) : "");
            jsonObject.put("social_id", socialId == null ? "" : socialId);
            jsonObject.put("login_by", socialId == null ? "manual" : "social");
            jsonObject.put("cart_unique_token", activity.sessionManager.getCartUniqueToken());
            jsonObject.put("device_type", "android");
            jsonObject.put("device_token", activity.sessionManager.getDeviceToken());
            jsonObject.put("app_version", activity.getAppVersion());
        } catch (JSONException e) {
            // A failed put is only logged. The request still goes out with whatever was added
            // before the failure.
            AppLogger.handleException("REGISTER_FRAGMENT", e);
        }
        // Progress shows before the call. onFailure closes it. After a reply, nothing here closes
        // it, so that is left to the host's handler.
        CommonUtils.showProgress(activity, false);
        ApiClient.getRetrofit().create(ApiInterface.class).register(ApiClient.jsonToRequestBody(jsonObject))
                .enqueue(new Callback<UserDataResponse>() {
                    @Override
                    public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                        // Retrofit calls onResponse for any HTTP status, so the host also receives
                        // replies that are errors.
                        activity.onUserDataReply(response);
                    }

                    @Override
                    public void onFailure(Call<UserDataResponse> call, Throwable t) {
                        AppLogger.handleException("REGISTER_FRAGMENT", t);
                        // A network or parsing failure is logged and the progress is closed. No
                        // message is shown to the user here.
                        CommonUtils.dismissProgress();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                if (validateInput()) {
                    register();
                }
                break;

            case R.id.tvCountryCode:
                // An inline subclass of the dialog. The chosen country replaces selectedCountry
                // and the shown calling code, and then the dialog closes itself.
                new CountryCodeDialog(activity, activity.getCountries()) {
                    @Override
                    public void onCountrySelected(Country country) {
                        setCountry(country);
                        dismiss();
                    }
                }.show();
                break;
        }
    }
}
