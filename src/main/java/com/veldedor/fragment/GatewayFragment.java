/*
 * Inflates the layout of a payment tab. Its onClick override does nothing, so it has no actions of
 * its own.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samalife.user.R;

/**
 * Tab of the third payment gateway: it only names the gateway; paying and top-ups go through the
 * cash and card tabs.
 */
public class GatewayFragment extends BasePaymentFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gateway, container, false);
    }

    /**
     * Left empty on purpose: this tab has no clickable action.
     */
    @Override
    public void onClick(View v) {

    }
}
