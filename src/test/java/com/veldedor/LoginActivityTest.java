/*
 * Drives the login screen and the sheets it opens: the login sheet, the register sheet, the
 * forgot-password dialogs and the language spinner, plus sign-in with a Google account from the
 * device's AccountManager. Each test opens the screen through openLogin, optionally after the
 * splash screen so that changed server settings are stored first. It then types into fields and
 * clicks buttons. Results are read from the server's records of login requests, codes and users,
 * and from SessionManager, toasts and the next started intent. Field errors are checked before any
 * request is sent, which tests prove with an empty lastLogin record after idling.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.samalife.user.R;
import com.veldedor.component.CountryCodeDialog;
import com.veldedor.component.CustomVerificationDialog;
import com.veldedor.component.ForgotPasswordOtpDialog;
import com.veldedor.component.ResetPasswordDialog;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class LoginActivityTest extends AppTestBase {
    /**
     * Typed into the code request, and also used as the key to read back the code the server
     * issued.
     */
    private static final String KARIM_PHONE = "+33 6 12 34 56 78";
    private LoginActivity activity;
    /**
     * The login sheet's view, replaced on each openLogin call.
     */
    private View sheet;

    /**
     * Runs the splash screen first (it stores the server's settings) when asked, then opens the login screen
     * with English as the saved language (none saved would make the language spinner restart the app).
     */
    private void openLogin(boolean splashFirst) {
        // Keeps any language a test already saved; only an empty one becomes English.
        if (session().getLanguageCode().isEmpty()) {
            session().setLanguageCode("en");
        }
        if (splashFirst) {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // The splash starts its next screen only after storing the settings, so the appearance
            // of that intent means they are stored; the intent is then taken off the queue.
            waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            shadowOf(splash).getNextStartedActivity();
        }
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login sheet is a DialogFragment shown after creation; idling attaches it so its view
        // can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginFragment")).getView();
    }

    private static SessionManager session() {
        return SessionManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private void logIn(String login, String password) {
        ((EditText) sheet.findViewById(R.id.etLoginEmail)).setText(login);
        ((EditText) sheet.findViewById(R.id.etLoginPassword)).setText(password);
        sheet.findViewById(R.id.btnLogin).performClick();
    }

    /** The register sheet's view, once the login screen shows it (after the server's reply to a social login). */
    private View registerSheet() {
        // The register sheet appears later, after a button tap or a server reply, so both the
        // field and its view are awaited.
        waitFor(() -> activity.registerFragment != null && activity.registerFragment.getView() != null);
        return activity.registerFragment.getView();
    }

    /** Types into the register sheet's fields that are given (null leaves a field as it is). */
    private static void fillIn(View form, String... texts) {
        // Texts map in order to first name, last name, email, phone and password; for example,
        // fillIn(form, null, null, null, "12") sets only the phone.
        int[] fields = {R.id.tilFirstName, R.id.tilLastName, R.id.tilRegisterEmail, R.id.tilPhone, R.id.tilRegisterPassword};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                ((TextInputLayout) form.findViewById(fields[i])).getEditText().setText(texts[i]);
            }
        }
    }

    private static String error(View form, int field) {
        CharSequence error = ((TextInputLayout) form.findViewById(field)).getError();
        // Returns null when the field shows no error.
        return error == null ? null : error.toString();
    }

    private String nextScreen() {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Consumes the intent, so each started screen is read only once.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @SuppressWarnings("unchecked")
    private <T extends Dialog> T shown(Class<T> type) {
        // Closed dialogs stay in this list, so the scan runs newest first and skips any that are
        // no longer showing.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return (T) dialogs.get(i);
            }
        }
        return null;
    }

    @Test
    public void loginWithEmailKeepsUserAppliesLanguageAndOpensHome() {
        SessionManager session = session();
        // French and language index 1 are saved before launch.
        session.setLanguageCode("fr");
        session.setSelectedLanguage(1);
        // With the first two login options on, the field accepts either an email or a phone
        // number.
        session.setLoginBy(true, true, false);
        openLogin(false);
        assertEquals("Email or phone", ((TextInputLayout) sheet.findViewById(R.id.tilEmail)).getHint().toString());
        logIn("Anna@example.com", "anna-secret");

        assertEquals(HomeActivity.class.getName(), nextScreen());
        // The request's lang header carries the saved language index.
        assertEquals("1", server.users.lastLogin.headers.get("lang"));
        assertEquals("manual", server.users.lastLogin.get("login_by"));
        assertEquals("android", server.users.lastLogin.get("device_type"));
        assertEquals("5f1a00000000000000000001", session.getUserId());
        // The typed email is stored in lower case.
        assertEquals("anna@example.com", session.getEmail());
        assertEquals("+1", session.getCountryPhoneCode());
        assertTrue(session.isLoggedIn());
        // The session keeps the token returned by this login, which differs from the one seeded
        // for the user.
        assertNotEquals("token-anna", session.getServerToken());
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginThroughTheAppOpensTheUsersWalletInThePaymentArea() {
        openLogin(true);
        logIn("anna@example.com", "anna-secret");
        nextScreen();
        // The wallet screen uses the session the login just stored, and three rows come back for
        // that user.
        WalletHistoryActivity wallet = Robolectric.buildActivity(WalletHistoryActivity.class).setup().get();
        RecyclerView rows = wallet.findViewById(R.id.rcvWalletData);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
    }

    @Test
    public void loginRefusesBadFieldsBeforeAnyRequestAndShowsServerError() {
        // Email-only login, so the hint reads "Email" and input is validated as an email.
        session().setLoginBy(true, false, false);
        openLogin(false);
        EditText email = sheet.findViewById(R.id.etLoginEmail);
        EditText password = sheet.findViewById(R.id.etLoginPassword);
        assertEquals("Email", ((TextInputLayout) sheet.findViewById(R.id.tilEmail)).getHint().toString());
        logIn("anna@", "anna-secret");
        assertEquals("Please enter a valid email", email.getError().toString());
        logIn("anna@example.com", "");
        assertEquals("Please enter your password", password.getError().toString());
        // Drains queued work so that any request sent would already have reached the server before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.users.lastLogin);

        logIn("anna@example.com", "wrong-secret");
        // Server errors appear as toasts carrying the server's message.
        waitForToast("Wrong password");
        logIn("nobody@example.com", "anna-secret");
        waitForToast("No account with this email or phone");
        assertFalse(SessionManager.getInstance(activity).isLoggedIn());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void loginByPhoneWhenServerAsksUsesPickedCountryCode() {
        // Changed before the splash runs, which stores the setting; the login field then takes a
        // phone number.
        server.settings.settings.addProperty("is_login_by_email", false);
        openLogin(true);
        assertEquals("Phone", ((TextInputLayout) sheet.findViewById(R.id.tilEmail)).getHint().toString());
        TextView code = sheet.findViewById(R.id.tvCountryCode);
        assertEquals("+1", code.getText().toString());

        code.performClick();
        CountryCodeDialog picker = shown(CountryCodeDialog.class);
        RecyclerView list = picker.findViewById(R.id.rcvCountryCode);
        // The picker starts with the full country list.
        assertTrue(list.getAdapter().getItemCount() > 200);
        ((EditText) picker.findViewById(R.id.etSearchCountry)).setText("fran");
        // The search filter is applied once pending work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // The country is picked with touch events, as a finger would pick it.
        ListHost.touch(list, 0);
        assertEquals("+33", code.getText().toString());
        assertFalse(picker.isShowing());

        // libphonenumber: a US number is no French number
        logIn("2025550143", "anna-secret");
        // Validation fails locally, so no login request is made.
        assertEquals("Please enter a valid phone number",
                ((EditText) sheet.findViewById(R.id.etLoginEmail)).getError().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.users.lastLogin);

        // The national form, with its leading zero, is accepted for +33.
        logIn("06 12 34 56 78", "karim-secret");
        assertEquals(HomeActivity.class.getName(), nextScreen());
        // The country code is sent separately from the number.
        assertEquals("+33", server.users.lastLogin.get("country_phone_code"));
        // The stored number drops the spaces and the leading zero.
        assertEquals("612345678", SessionManager.getInstance(activity).getPhoneNumber());
    }

    /** On the login screen, asks for a code by Karim's phone; returns the code sheet once the asking one closed. */
    private ForgotPasswordOtpDialog askForCode() {
        openLogin(false);
        sheet.findViewById(R.id.tvForgotPassword).performClick();
        CustomVerificationDialog ask = shown(CustomVerificationDialog.class);
        ((EditText) ask.findViewById(R.id.etDialogEditTextTwo)).setText(KARIM_PHONE);
        ask.findViewById(R.id.btnDialogAlertRight).performClick();
        // The code sheet opens after the server accepts the request.
        waitFor(() -> shown(ForgotPasswordOtpDialog.class) != null);
        assertFalse(ask.isShowing());
        return shown(ForgotPasswordOtpDialog.class);
    }

    /** Asks for a code by phone, waits out the countdown for a resend, and sets a new password with the new code. */
    @Test
    public void forgotPasswordByCodeSetsNewPasswordThatAloneLogsIn() {
        session().setLoginBy(true, true, false);
        ForgotPasswordOtpDialog otp = askForCode();
        // The server records the last code for each phone text.
        String firstCode = server.users.lastCode(KARIM_PHONE);
        assertEquals(6, firstCode.length());

        TextView resendIn = otp.findViewById(R.id.tvResendIn);
        // 25 seconds into the countdown it shows 01:34 or 01:35, depending on when the tick lands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(resendIn.getText().toString().matches("01:3[45]"));
        // 96 more seconds, 121 in all, pass the countdown's end, which sends a new code by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(96));
        waitForToast("A new code has been sent");
        String secondCode = server.users.lastCode(KARIM_PHONE);
        assertNotEquals(firstCode, secondCode);
        // The countdown starts again after the resend.
        assertTrue(resendIn.getText().toString().startsWith("0"));

        ((EditText) otp.findViewById(R.id.otp_view)).setText(secondCode);
        waitFor(() -> shown(ResetPasswordDialog.class) != null);
        assertFalse(otp.isShowing());
        ResetPasswordDialog reset = shown(ResetPasswordDialog.class);
        ((EditText) reset.findViewById(R.id.etNewPassword)).setText("karim-new-1");
        ((EditText) reset.findViewById(R.id.etConfirmNewPassword)).setText("karim-new-1");
        reset.findViewById(R.id.btnDialogAlertRight).performClick();
        waitForToast("Your password has been changed");
        assertFalse(reset.isShowing());

        // The old password no longer works.
        logIn("0612345678", "karim-secret");
        waitForToast("Wrong password");
        logIn("0612345678", "karim-new-1");
        assertEquals(HomeActivity.class.getName(), nextScreen());
    }

    /** The code sheet closed while its automatic resend is on its way asks for no further codes. */
    @Test
    public void forgotPasswordSheetClosedDuringResendStopsResending() {
        ForgotPasswordOtpDialog otp = askForCode();
        // The countdown's end sends the resend (its progress shows); the sheet closes before the reply.
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == before; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The left button closes the code sheet while the reply is still pending.
        otp.findViewById(R.id.btnDialogAlertLeft).performClick();
        // The reply still arrives and shows its toast.
        waitForToast("A new code has been sent");
        Dialog last = ShadowDialog.getLatestDialog();
        // Five minutes would cover more than one countdown of the length seen in the previous
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals("no other resend's progress", last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgotPasswordRefusesWrongCodeShortAndDifferingPasswords() {
        openLogin(false);
        sheet.findViewById(R.id.tvForgotPassword).performClick();
        CustomVerificationDialog ask = shown(CustomVerificationDialog.class);
        EditText phone = ask.findViewById(R.id.etDialogEditTextTwo);
        // An email in the phone field is refused locally.
        phone.setText("anna@example.com");
        ask.findViewById(R.id.btnDialogAlertRight).performClick();
        assertEquals("Please enter a valid phone number", phone.getError().toString());
        // With the default +1 code, a full international number passes.
        phone.setText("+1 202 555 0143");
        ask.findViewById(R.id.btnDialogAlertRight).performClick();
        waitFor(() -> shown(ForgotPasswordOtpDialog.class) != null);
        ForgotPasswordOtpDialog otp = shown(ForgotPasswordOtpDialog.class);
        // Here the code is read back by the national digits.
        String code = server.users.lastCode("2025550143");

        ((EditText) otp.findViewById(R.id.otp_view)).setText(code.equals("000000") ? "111111" : "000000");
        waitForToast("Wrong code");
        // A wrong code keeps the sheet open.
        assertTrue(otp.isShowing());
        ((EditText) otp.findViewById(R.id.otp_view)).setText(code);
        waitFor(() -> shown(ResetPasswordDialog.class) != null);
        ResetPasswordDialog reset = shown(ResetPasswordDialog.class);
        EditText password = reset.findViewById(R.id.etNewPassword);
        EditText confirm = reset.findViewById(R.id.etConfirmNewPassword);
        // Five characters, one short of the minimum.
        password.setText("abc12");
        reset.findViewById(R.id.btnDialogAlertRight).performClick();
        assertEquals("The password must have at least 6 characters", password.getError().toString());
        password.setText("anna-new-1");
        confirm.setText("anna-new-2");
        // The done action on the confirm field runs the check without a button tap.
        confirm.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals("The passwords do not match", confirm.getError().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reset.isShowing());
        // The stored password is unchanged, so no reset request went through.
        assertEquals("anna-secret", server.users.users.getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString());
    }

    @Test
    public void languageSpinnerSwitchesLanguageAndRestartsApp() {
        session().setLanguageCode("en");
        openLogin(true);
        Spinner spinner = sheet.findViewById(R.id.spinnerLanguage);
        // English is at index 0.
        assertEquals(0, spinner.getSelectedItemPosition());
        // Opening the screen with a language already saved causes no restart.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // French is at index 1.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        SessionManager session = SessionManager.getInstance(activity);
        assertEquals("fr", session.getLanguageCode());
        assertEquals(1, session.getLanguage());
        // The booking flag marks the change for the restarted app.
        assertTrue(CurrentBooking.getInstance().isLanguageChanged());
        // The app restarts at the splash screen, and the login screen finishes.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerNowRegistersANewUserWhoLandsOnHomeAndLaterLogsInWithThePassword() {
        openLogin(false);
        sheet.findViewById(R.id.btnRegisterNow).performClick();
        View form = registerSheet();
        // The register sheet defaults to the +1 code.
        assertEquals("+1", ((TextView) form.findViewById(R.id.tvCountryCode)).getText().toString());
        fillIn(form, "Lena", "Olsen", "lena@example.com", "202 555 0199", "lena-secret");
        form.findViewById(R.id.btnRegister).performClick();

        assertEquals(HomeActivity.class.getName(), nextScreen());
        assertEquals("Welcome! Your account is ready", ShadowToast.getTextOfLatestToast());
        String id = session().getUserId();
        // The new user gets the next id after the three seeded users.
        assertEquals("5f1a00000000000000000004", id);
        // The session token matches the one the server stored for the new user.
        assertEquals(session().getServerToken(), server.users.byId(id).get("server_token").getAsString());

        openLogin(false);
        // The password chosen at registration works for a later login.
        logIn("lena@example.com", "lena-secret");
        assertEquals(HomeActivity.class.getName(), nextScreen());
        assertEquals(id, session().getUserId());
    }

    @Test
    public void registerShowsEachFieldsErrorRefusesATakenEmailAndClosingLeavesTheScreen() {
        openLogin(false);
        sheet.findViewById(R.id.btnRegisterNow).performClick();
        View form = registerSheet();
        // A single space counts as an empty last name.
        fillIn(form, "", " ", "lena@", "12", "abc12");
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please enter your first name", error(form, R.id.tilFirstName));
        assertEquals("Please enter your last name", error(form, R.id.tilLastName));
        assertEquals("Please enter a valid email", error(form, R.id.tilRegisterEmail));
        assertEquals("Please enter a valid phone number", error(form, R.id.tilPhone));
        assertEquals("The password must have at least 6 characters", error(form, R.id.tilRegisterPassword));
        shadowOf(Looper.getMainLooper()).idle();
        // No request was sent; the server still holds its three users.
        assertEquals(3, server.users.users.getAsJsonArray("users").size());

        // The email matches a registered one except for letter case.
        fillIn(form, "Lena", "Olsen", "Anna@example.com", "202 555 0199", "lena-secret");
        form.findViewById(R.id.btnRegister).performClick();
        // The corrected phone number clears its earlier error.
        assertNull(error(form, R.id.tilPhone));
        // The server refuses the email regardless of letter case.
        waitForToast("This email is already registered");
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // A refused registration keeps the screen open.
        assertFalse(activity.isFinishing());

        // Closing the register sheet also finishes the login screen.
        activity.registerFragment.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The Google button signs in with the device's Google account: none, one the server knows, an unknown one. */
    @Test
    public void googleButtonLogsInAKnownAccountAndRegistersAnUnknownOneByItsSocialId() {
        openLogin(true);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.llSocialButton).getVisibility());
        sheet.findViewById(R.id.btnGoogleLogin).performClick();
        // With no Google account on the device, sign-in ends as cancelled.
        assertEquals("Google sign-in cancelled", ShadowToast.getTextOfLatestToast());
        AccountManager accounts = AccountManager.get(activity);
        // An account the server already knows signs straight in.
        accounts.addAccountExplicitly(new Account("sara@example.com", "com.google"), null, null);
        sheet.findViewById(R.id.btnGoogleLogin).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen());
        assertEquals("5f1a00000000000000000003", session().getUserId());

        shadowOf(accounts).removeAllAccounts();
        Bundle names = new Bundle();
        names.putString("first_name", "Noor");
        names.putString("last_name", "Saleh");
        // The account's user-data bundle carries the names the register sheet prefills.
        accounts.addAccountExplicitly(new Account("noor@example.com", "com.google"), null, names);
        openLogin(false);
        sheet.findViewById(R.id.btnGoogleLogin).performClick();
        View form = registerSheet();
        // A social sign-up needs no password, so that field is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.tilRegisterPassword).getVisibility());
        // Only the phone is typed; the names and email are already prefilled.
        fillIn(form, null, null, null, "202 555 0188");
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen());
        JsonObject user = server.users.byId(session().getUserId());
        // The account's email becomes the user's social id.
        assertEquals("noor@example.com", user.get("social_id").getAsString());
        assertEquals("Noor Saleh noor@example.com", user.get("first_name").getAsString() + " "
                + user.get("last_name").getAsString() + " " + user.get("email").getAsString());
    }
}
