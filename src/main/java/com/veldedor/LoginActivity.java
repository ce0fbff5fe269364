package com.veldedor;

import android.os.Bundle;
import android.view.View;

import com.samalife.user.R;

/**
 * The login screen, where the app sends a logged-out user.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
