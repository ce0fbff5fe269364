/*
 * Collects a new password twice in a full-width bottom sheet and submits it together with the user
 * id and server token given at construction. The submit button and Done on the confirm field both
 * run submitNewPassword, which validates the input locally and then sends an asynchronous reset
 * request; the close icon just dismisses. On server success the sheet dismisses and shows the
 * server's message, and on an error code it stays open and shows a toast. The sheet cannot be
 * cancelled by back press or outside touch.
 */
package com.veldedor.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.parser.DateParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.samalife.user.R;

import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResetPasswordDialog extends BottomSheetDialog implements View.OnClickListener, TextView.OnEditorActionListener {
    private Button submitButton;
    private Context context;
    private EditText newPasswordInput;
    private ImageView closeButton;
    private EditText confirmPasswordInput;
    /**
     * The token and id come from the constructor and go unchanged into each reset request.
     */
    private String serverToken;
    private String userId;

    public ResetPasswordDialog(Context context, String userId, String serverToken) {
        super(context);
        this.context = context;
        this.serverToken = serverToken;
        this.userId = userId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reset_password);
        newPasswordInput = findViewById(R.id.etNewPassword);
        confirmPasswordInput = findViewById(R.id.etConfirmNewPassword);
        closeButton = findViewById(R.id.btnDialogAlertLeft);
        submitButton = findViewById(R.id.btnDialogAlertRight);

        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        confirmPasswordInput.setOnEditorActionListener(this);
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        setCancelable(false);
    }

    public void submitNewPassword() {

        // The checks run in order and stop at the first failure. A trimmed length under 6 fails,
        // for example abc12. A trimmed mismatch fails next, for example abc123 against abc124,
        // while abc123 against " abc123 " passes. Each failure sets the error on the relevant
        // field and returns before any request is made.
        if (newPasswordInput.getText().toString().trim().length() < 6) {
            newPasswordInput.setError(context.getString(R.string.msg_please_enter_valid_password));
            newPasswordInput.requestFocus();
            return;
        } else if (!TextUtils.equals(newPasswordInput.getText().toString().trim(), confirmPasswordInput.getText().toString().trim())) {
            confirmPasswordInput.setError(context.getResources().getString(R.string.msg_incorrect_confirm_password));
            confirmPasswordInput.requestFocus();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // The progress indicator shown here is dismissed in both callbacks.
        CommonUtils.showProgress(context, false);
        try {
            jsonObject.put("type", 7);
            jsonObject.put("id", userId);
            jsonObject.put("server_token", serverToken);
            // The trimmed password is sent, which matches the value that was validated.
            jsonObject.put("password", newPasswordInput.getText().toString().trim());
        } catch (JSONException e) {
            // A JSON error is only logged; the request still goes out with the keys already added.
            AppLogger.handleException("LOG_IN_FRAGMENT", e);
        }

        ApiClient.getRetrofit().create(ApiInterface.class).resetPassword(ApiClient.jsonToRequestBody(jsonObject))
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        CommonUtils.dismissProgress();
                        // When isSuccessful rejects the response, nothing is shown and the sheet
                        // stays open.
                        if (DateParser.getInstance().isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // Dismissal comes before the toast, and the toast shows the
                                // message the server returned.
                                dismiss();
                                CommonUtils.showMessageCodeToast(response.body().getMessage(), context);
                            } else {
                                CommonUtils.showErrorCodeToast(response.body().getErrorCode(), context);
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<IsSuccessResponse> call, Throwable t) {
                        AppLogger.handleException("LOG_IN_FRAGMENT", t);
                        // A network failure is only logged, leaving the entered passwords in place
                        // for another try.
                        CommonUtils.dismissProgress();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDialogAlertLeft:
                // Closing the sheet calls no subclass method.
                dismiss();
                break;
            case R.id.btnDialogAlertRight:
                submitNewPassword();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the confirm field submits just as the button does. Returning true marks the
        // action handled, and returning false lets the TextView handle other actions itself.
        if (v.getId() == R.id.etConfirmNewPassword &&
                actionId == EditorInfo.IME_ACTION_DONE) {
            submitNewPassword();
            return true;
        }
        return false;
    }
}
