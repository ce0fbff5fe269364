/*
 * Shows a full-width bottom sheet with a title, a message, a close icon, a confirm button and two
 * text inputs, and hands the results to a subclass. Tapping the right button and pressing Done on
 * the second input both call onConfirm with the two input views. The left icon calls onLeftClick.
 * The caller supplies each input's type and hint, and the first input is made visible only when
 * isShowFirstInput is true. The sheet resizes for the keyboard and cannot be cancelled by back
 * press or outside touch.
 */
package com.veldedor.component;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.samalife.user.R;

public abstract class CustomVerificationDialog extends BottomSheetDialog implements View.OnClickListener, TextView.OnEditorActionListener {


    private Button rightButton;
    private TextView messageText;
    private TextView titleText;
    private ImageView leftIcon;
    private TextInputLayout firstInputLayout;
    private TextInputLayout secondInputLayout;
    private CustomFontEditTextView firstInput;
    private CustomFontEditTextView secondInput;

    public CustomVerificationDialog(Context context, String title, String message, String leftButton, String rightButton, String hintOne, String hintTwo, boolean isShowFirstInput, int firstInputType, int secondInputType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_verification);
        this.messageText = findViewById(R.id.tvDialogAlertMessage);
        this.titleText = findViewById(R.id.tvDialogAlertTitle);
        this.leftIcon = findViewById(R.id.btnDialogAlertLeft);
        this.rightButton = findViewById(R.id.btnDialogAlertRight);
        this.firstInput = findViewById(R.id.etDialogEditTextOne);
        this.secondInput = findViewById(R.id.etDialogEditTextTwo);
        this.firstInputLayout = findViewById(R.id.dialogItlOne);
        this.secondInputLayout = findViewById(R.id.dialogItlTwo);
        leftIcon.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        titleText.setText(title);
        messageText.setText(message);
        this.rightButton.setText(rightButton);

        this.secondInput.setInputType(secondInputType);
        this.firstInput.setInputType(firstInputType);
        // Only the second field gets the editor listener, so pressing Done on the first field does
        // not confirm.
        this.secondInput.setOnEditorActionListener(this);

        this.firstInputLayout.setHint(hintOne);
        this.secondInputLayout.setHint(hintTwo);
        // There is no else branch, so passing false leaves the first input at whatever visibility
        // the layout declares.
        if (isShowFirstInput){
            firstInput.setVisibility(View.VISIBLE);
            firstInputLayout.setVisibility(View.VISIBLE);
        }
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        // Resizing the window for the keyboard keeps the inputs and the confirm button above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCancelable(false);
    }

    public abstract void onLeftClick();

    /**
     * Receives the field views rather than their text, so the subclass reads them, validates them
     * and sets errors on them itself.
     */
    public abstract void onConfirm(CustomFontEditTextView firstInput, CustomFontEditTextView secondInput);


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDialogAlertLeft:
                onLeftClick();
                break;
            case R.id.btnDialogAlertRight:

                onConfirm(firstInput, secondInput);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the field id and the Done action must match. Returning true marks the action
        // handled, so the TextView skips its own Done handling; returning false lets the TextView
        // handle the action.
        if (v.getId() == R.id.etDialogEditTextTwo &&
                actionId == EditorInfo.IME_ACTION_DONE) {
            onConfirm(firstInput, secondInput);
            return true;
        }
        return false;
    }
}
