package com.veldedor;

import android.os.Bundle;
import android.view.View;

import com.samalife.user.R;

/**
 * The screen that asks for the location permission when the app has neither it nor a saved position.
 */
public class LocationPermissionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission);
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
