package com.veldedor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.veldedor.utils.SessionManager;
import com.veldedor.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Plays the device for the tests: the stand-in server, a Dalvik VM name (so Retrofit answers on the main
 * thread, as on a device), and waiting for replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Users of users.json, the stand-in's one user store. */
    protected static final String ANNA = "5f1a00000000000000000001", KARIM = "5f1a00000000000000000002";

    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
        server.reset();
    }

    @After
    public void closeProgress() {
        CommonUtils.dismissProgress();
        // Glide keeps one instance per process, bound to the first test's application.
        Glide.tearDown();
    }

    /** Leaves the session as a login of this users.json user does: its id and the token the server holds. */
    protected void signIn(String userId) {
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setUserId(userId);
        session.setToken(server.users.byId(userId).get("server_token").getAsString());
    }

    /** Runs the main looper until the condition holds (the server's replies arrive on it), or fails. */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
