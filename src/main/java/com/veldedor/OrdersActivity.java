package com.veldedor;

import android.os.Bundle;
import android.view.View;

import com.samalife.user.R;

/**
 * The orders screen, where "Track your order" leads; the order lists report taps through OnOrderClickListener.
 */
public class OrdersActivity extends BaseActivity {

    public interface OnOrderClickListener {
        void onOrderClick(int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
