// Stand-in for the Facebook, Google and Twitter sign-in SDKs (their servers are unreachable here): a sign-in
// answers with the account that the device holds for the service in Android's AccountManager, or is cancelled.
package signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

public final class SocialSignIn {
    /** The account types of the three services on the device. */
    public static final String FACEBOOK = "com.facebook.auth.login", GOOGLE = "com.google",
            TWITTER = "com.twitter.android.auth.login";

    /** The signed-in account: its id (the account's name) and, where the device has them, name and email. */
    public static final class User {
        public final String id, firstName, lastName, email;

        User(String id, String firstName, String lastName, String email) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
        }
    }

    public interface Callback {
        void onSignedIn(User user);

        void onCancelled();
    }

    private SocialSignIn() {
    }

    /** Signs in with the device's first account of the service; no such account cancels. */
    public static void signIn(Context context, String service, Callback callback) {
        // The answer comes at once, on the caller's thread, before signIn returns, and no sign-in
        // screen is shown; the services' SDKs answer later, after their own sign-in screen.
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(service);
        if (accounts.length == 0) {
            callback.onCancelled();
            return;
        }
        Account account = accounts[0];
        String email = accountManager.getUserData(account, "email");
        if (email == null && Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
            email = account.name;
        }
        callback.onSignedIn(new User(account.name, accountManager.getUserData(account, "first_name"),
                accountManager.getUserData(account, "last_name"), email));
    }
}
