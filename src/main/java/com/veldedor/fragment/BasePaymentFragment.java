/*
 * Base for payment fragments that keeps the hosting PaymentActivity for subclasses to use once
 * onCreate has run.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veldedor.PaymentActivity;

public abstract class BasePaymentFragment extends Fragment implements View.OnClickListener {

    protected PaymentActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a PaymentActivity.
        activity = (PaymentActivity) getActivity();
    }

}
