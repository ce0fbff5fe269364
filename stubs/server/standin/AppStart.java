// The start (README): plays the device for the app under Robolectric. It brings up the stand-in server, launches the
// launcher activity named in the manifest, lets the app run, and prints the screen it reached with the texts it shows.
// Run it with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package standin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        System.out.println("Stand-in server at " + server.url());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Lets the app run: replies arrive on the main looper, and each started screen is launched in turn.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                i = 250;
            }
            Thread.sleep(10);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
