/*
 * Shows the cash amount to pay. The host sets the amount through setCashAmount once the fragment's
 * view exists.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.utils.CommonUtils;
import com.samalife.user.R;

/**
 * Fragment to display the cash amount to pay
 */
public class CashPaymentFragment extends BasePaymentFragment {

    private CustomFontTextView amountText;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cash, container, false);
        amountText = view.findViewById(R.id.tvPayCashMessage);
        return view;

    }

    /**
     * Does nothing until onCreateView has bound amountText. A positive amount is formatted by
     * CommonUtils and followed directly by the current booking's currency inside the pay-cash
     * string. Zero or a negative amount shows the no-cash message instead. The activity field from
     * the base class must already be set, which onCreate does.
     */
    public void setCashAmount(double amount) {
        if (amountText != null) {

            amountText.setText(amount > 0 ?
                    activity.getResources().getString(R.string.text_pay_cash_amount,
                            CommonUtils.formatAmount(amount) + CurrentBooking.getInstance().getCurrency())
                    : activity.getResources().getString(R.string.text_no_pay_cash_amount));
        }
    }

}
