/*
 * Shows a bottom sheet, hosted by PaymentActivity, that the user can leave only through its two
 * buttons: one opens OrdersActivity and the other returns home through the host activity. onCreate
 * captures the host, onCreateView inflates the layout and finds both buttons, and
 * onActivityCreated locks the sheet open and attaches the click handlers. The handlers therefore
 * depend on the views looked up in onCreateView.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veldedor.component.CustomFontButton;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.samalife.user.R;

public class ThankYouDialogFragment extends BottomSheetDialogFragment {
    /**
     * Captured in onCreate; used as the Context for launching OrdersActivity, for the transition
     * override and for home navigation.
     */
    private PaymentActivity paymentActivity;
    private CustomFontButton trackOrderButton;
    private ImageView closeButton;

    private void openOrders() {
        startActivity(new Intent(paymentActivity, OrdersActivity.class));
        // Called on the host right after startActivity so the slide animation applies to this
        // launch.
        paymentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * dismiss() runs before navigation in both button handlers.
     */
    private void onTrackOrderClick(View view) {
        dismiss();
        openOrders();
    }

    private void onCloseClick(View view) {
        dismiss();
        paymentActivity.goToHomeActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the dialog is not a BottomSheetDialog, the sheet settings are skipped but the button
        // listeners below are still attached.
        if (getDialog() instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
            BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
            // Not hideable and not cancelable together mean that dragging down, pressing back or
            // tapping outside cannot close the sheet; only the two click handlers dismiss it.
            behavior.setHideable(false);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            dialog.setCancelable(false);
        }

        // The button fields are already set here because onCreateView runs before
        // onActivityCreated.
        trackOrderButton.setOnClickListener(view -> onTrackOrderClick(view));
        closeButton.setOnClickListener(view -> onCloseClick(view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if this fragment is shown from any activity other
        // than PaymentActivity.
        paymentActivity = (PaymentActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_thank_you, container, false);
        trackOrderButton = v.findViewById(R.id.btnTrackYourOrder);
        closeButton = v.findViewById(R.id.btnDialogAlertLeft);
        return v;
    }

}
