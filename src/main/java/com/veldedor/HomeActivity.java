package com.veldedor;

import android.os.Bundle;
import android.view.View;

import com.samalife.user.R;

/**
 * The home screen that the start and the login lead to.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
