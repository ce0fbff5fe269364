/*
 * Drives the onboarding flow through three parts: a three-page pager with a Next button, and a
 * Skip button that records the choice in shared preferences and routes on by location permission
 * state. The third part is the permission screen's request and its denied path. Each test builds
 * its activities through setup() and reads started intents from the Robolectric shadow instead of
 * launching them.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.samalife.user.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void welcomePagesShowTitlesAndNextHidesOnLastPage() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        Button next = welcome.findViewById(R.id.btnNext);
        assertEquals(3, pager.getAdapter().getCount());
        // Next advances the pager by one page, and the title view follows the current page.
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Pay the way you like", ((TextView) welcome.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertEquals("Track your delivery", ((TextView) welcome.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Follow your order live until it reaches your door.", ((TextView) welcome.findViewById(R.id.tvSubTitle)).getText().toString());
        // On the last page Next is hidden, because there is no further page to advance to.
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void welcomeSkipStoresFlagAndGoesToPermissionOrHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btnSkip).performClick();
        // Skip writes welcome_skipped into the samalife_session preferences before it leaves.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("samalife_session", Context.MODE_PRIVATE).getBoolean("welcome_skipped", false));
        // With no location permission granted, Skip routes to the permission screen.
        assertEquals(LocationPermissionActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // Granting coarse location alone is enough for a fresh welcome screen to send Skip
        // straight to home.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        again.findViewById(R.id.btnSkip).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionScreenAsksForLocationAndGoesHomeWhenDenied() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btnSkip).performClick();
        // The permission screen is built from the intent that Skip started, so it receives
        // whatever extras the welcome screen put in.
        LocationPermissionActivity ask = Robolectric.buildActivity(LocationPermissionActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        ask.findViewById(R.id.btnAllowLocation).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // One request asks for both permissions, fine location before coarse.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(request.requestedPermissions));
        // Robolectric does not answer permission requests, so the result is delivered by hand with
        // the recorded request code; denying both still leads to home.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(HomeActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
    }
}
