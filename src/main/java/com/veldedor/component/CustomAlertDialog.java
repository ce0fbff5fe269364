/*
 * Shows a full-width bottom-sheet alert with a title, a message, a left icon and one labelled
 * right button, and hands each tap to a subclass. The constructor inflates the layout, binds the
 * views and registers this object as the click listener for both controls. Every tap therefore
 * goes through onClick, which picks onLeftClick or onRightClick by view id. The sheet cannot be
 * cancelled by back press or outside touch, and nothing in this class dismisses it, so closing is
 * left to the subclass callbacks or the caller.
 */
package com.veldedor.component;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldedor.utils.AppColors;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.samalife.user.R;

public abstract class CustomAlertDialog extends BottomSheetDialog implements View.OnClickListener {


    public Button rightButton;
    private TextView messageText;
    private TextView titleText;
    private ImageView leftIcon;

    public CustomAlertDialog(Context context, String title,String message, String leftButton, String rightButton) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_alert);
        this.messageText = findViewById(R.id.tvDialogAlertMessage);
        this.titleText = findViewById(R.id.tvDialogAlertTitle);
        this.leftIcon = findViewById(R.id.btnDialogAlertLeft);
        this.rightButton = findViewById(R.id.btnDialogAlertRight);

        leftIcon.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        titleText.setText(title);
        messageText.setText(message);
        this.rightButton.setText(rightButton);
         getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        setCancelable(false);
    }


    public void setLeftIcon(int iconId) {
        this.leftIcon.setImageResource(iconId);
        // The tint is applied to the drawable that setImageResource just loaded, so this line has
        // to follow that call.
        this.leftIcon.getDrawable().setTint(AppColors.iconTint);
    }

    public abstract void onLeftClick();

    public abstract void onRightClick();


    @Override
    public void onClick(View v) {
        // Only the two bound ids are matched; any other view id falls through with no action.
        switch (v.getId()) {
            case R.id.btnDialogAlertLeft:
                onLeftClick();
                break;
            case R.id.btnDialogAlertRight:

                onRightClick();
                break;
        }
    }
}
