/*
 * Asks for fine and coarse location when the button is pressed, and goes home once the system
 * answers, whatever the answer.
 */
package com.veldedor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.samalife.user.R;

/**
 * The screen that asks for the location permission when the app has neither it nor a saved position. Its one
 * control asks for both location permissions; the answer, granted or denied, goes on home as the splash's does.
 */
public class LocationPermissionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission);
        findViewById(R.id.btnAllowLocation).setOnClickListener(this);
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The same request code is checked in the result handler below.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array, which the system gives when the request is interrupted, does not
        // go home; any real answer does, a denial included.
        if (grantResults.length > 0 && requestCode == 2) {
            goToHomeActivity();
        }
    }
}
