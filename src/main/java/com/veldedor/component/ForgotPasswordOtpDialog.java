/*
 * Runs the code-entry step of a password reset for one phone number in a non-cancellable bottom
 * sheet. Construction starts a countdown that shows the remaining time as mm:ss; when it ends, the
 * timer is stopped and the code is requested again, and a confirmed resend restarts the countdown
 * while the sheet is showing. A text watcher sends the code for verification as soon as six
 * characters are entered. On a verified code the sheet dismisses and passes the returned id and
 * server token to onOtpVerified. The timerRunning flag and resendTimer are shared by the start and
 * stop methods, and detaching the window stops the timer.
 */
package com.veldedor.component;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veldedor.component.otpview.PinView;
import com.veldedor.models.responsemodels.ForgotPasswordOTPVerificationResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.parser.DateParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.samalife.user.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ForgotPasswordOtpDialog extends BottomSheetDialog {

    private PinView otpView;
    private TextView resendText;

    /**
     * Set while a countdown exists; startResendTimer checks it so that at most one timer runs, and
     * stopResendTimer clears it.
     */
    private boolean timerRunning = false;
    private CountDownTimer resendTimer;
    /**
     * Countdown length in seconds before an automatic resend; 120 gives a two-minute wait.
     */
    private int resendIntervalSeconds = 120;
    private String phoneNumber;
    private Context context;

    public ForgotPasswordOtpDialog(Context context, String phoneNumber) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_forgot_password_otp_verification);
        this.phoneNumber = phoneNumber;
        this.context = context;

        otpView = findViewById(R.id.otp_view);
        resendText = findViewById(R.id.tvResendIn);

        findViewById(R.id.btnDialogAlertLeft)
                .setOnClickListener(view -> onCloseClicked(view));

        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        setCancelable(false);

        // The countdown begins at construction, not when the sheet is shown.
        startResendTimer(resendIntervalSeconds);

        otpView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The check uses the trimmed length but sends the untrimmed text. For example,
                // typing the sixth digit after 12345 sends 123456 at once, and deleting and
                // retyping that digit sends it again.
                if (s.toString().trim().length() == 6) {
                    verifyOtp(s.toString());
                }
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Requests the code again for the stored number and shows a progress indicator that both
     * callbacks dismiss.
     */
    private void sendOtp(String phoneNumber) {
        JSONObject jsonObject = new JSONObject();
        CommonUtils.showProgress(context, false);
        try {
            jsonObject.put("type", 7);
            jsonObject.put("phone", phoneNumber);
        } catch (JSONException e) {
            AppLogger.handleException("LOG_IN_FRAGMENT", e);
        }

        ApiClient.getRetrofit().create(ApiInterface.class).forgotPassword(ApiClient.jsonToRequestBody(jsonObject))
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        CommonUtils.dismissProgress();
                        // When isSuccessful rejects the response, nothing is shown and no timer
                        // restarts.
                        if (DateParser.getInstance().isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // The countdown restarts only after the server confirms the
                                // resend, and only while the sheet is showing. An error code, a
                                // failure or a closed sheet leaves no timer running, so automatic
                                // resends stop.
                                if (isShowing()) {
                                    startResendTimer(resendIntervalSeconds);
                                }
                                CommonUtils.showToast(context.getResources().getString(R.string.text_resent_code), context);
                            } else {
                                CommonUtils.showErrorCodeToast(response.body().getErrorCode(), context);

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

    /**
     * Sends the entered code with the stored number; the progress indicator is dismissed in both
     * callbacks.
     */
    private void verifyOtp(String otp) {
        JSONObject jsonObject = new JSONObject();
        CommonUtils.showProgress(context, false);
        try {
            jsonObject.put("type", 7);
            jsonObject.put("phone", phoneNumber);
            jsonObject.put("otp", otp);
        } catch (JSONException e) {
            AppLogger.handleException("LOG_IN_FRAGMENT", e);
        }

        ApiClient.getRetrofit().create(ApiInterface.class).verifyForgotPasswordOTP(ApiClient.jsonToRequestBody(jsonObject))
                .enqueue(new Callback<ForgotPasswordOTPVerificationResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<ForgotPasswordOTPVerificationResponse> call, Response<ForgotPasswordOTPVerificationResponse> response) {
                        CommonUtils.dismissProgress();
                        if (DateParser.getInstance().isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // Dismissing first detaches the window, which stops the countdown
                                // through onDetachedFromWindow, before the subclass receives the
                                // id and server token from the response.
                                dismiss();
                                ForgotPasswordOTPVerificationResponse otpResponse = response.body();
                                onOtpVerified(otpResponse.getId(), otpResponse.getServerToken());
                            } else {
                                // On an error code the sheet stays open with the entered code, and
                                // the countdown keeps running.
                                CommonUtils.showErrorCodeToast(response.body().getErrorCode(), context);
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ForgotPasswordOTPVerificationResponse> call, Throwable t) {
                        AppLogger.handleException("LOG_IN_FRAGMENT", t);
                        // A network failure is only logged, and the sheet stays open.
                        CommonUtils.dismissProgress();

                    }
                });
    }

    public abstract void onOtpVerified(String id, String serverToken);

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void startResendTimer(int resendIntervalSeconds) {
        if (!timerRunning && resendIntervalSeconds > 0) {
            AppLogger.log("RESEND_TIMER", "START");
            timerRunning = true;
            // The 1000L factor makes the product a long; 120 seconds gives 120000 ms, with a tick
            // every 1000 ms.
            resendTimer = new CountDownTimer(resendIntervalSeconds * 1000L, 1000) {
                public void onTick(long millisUntilFinished) {

                    // Formats the remaining time as minutes and seconds within the hour. For 95000
                    // ms, the minutes are 1 minus 0 and the seconds are 95 minus 60, which gives
                    // 01:35.
                    String text = String.format(Locale.US, "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    resendText.setText(text);
                }

                public void onFinish() {
                    // Stopping first clears timerRunning, so the success path of sendOtp can start
                    // a fresh countdown; without this step, the guard in startResendTimer would
                    // refuse to start it.
                    stopResendTimer();
                    sendOtp(phoneNumber);
                }
            }.start();
        }
    }

    /**
     * The flag makes a second call do nothing, so onFinish and onDetachedFromWindow can both call
     * this method.
     */
    private void stopResendTimer() {
        if (timerRunning) {
            timerRunning = false;
            resendTimer.cancel();
            resendTimer = null;
            AppLogger.log("RESEND_TIMER", "STOP");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling on detach keeps ticks and the automatic resend from firing after the sheet is
        // gone.
        stopResendTimer();
        super.onDetachedFromWindow();
    }
}
