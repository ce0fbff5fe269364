/*
 * Offers camera or gallery as a photo source in a full-width bottom sheet and passes the choice to
 * a subclass. Both option views send taps to the shared onClick, which calls onCameraClick or
 * onGalleryClick by view id. The negative button only dismisses the sheet. The four-argument
 * constructor also replaces both option labels and removes their side icons. setCancelable is
 * never called, so the dialog's default cancel behaviour applies.
 */
package com.veldedor.component;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.samalife.user.R;

public abstract class PhotoChooserDialog extends BottomSheetDialog implements View.OnClickListener {

    private TextView titleText;
    private TextView cameraText;
    private TextView galleryText;

    public PhotoChooserDialog(Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_picture);
        titleText = findViewById(R.id.tvPhotoDialogTitle);
        titleText.setText(title);
        cameraText = findViewById(R.id.tvCamera);
        galleryText = findViewById(R.id.tvGallery);

        galleryText.setOnClickListener(this);
        cameraText.setOnClickListener(this);

        // The negative button only dismisses the sheet and calls no subclass method.
        findViewById(R.id.btnNegative).setOnClickListener(v -> onCancelClicked(v));
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
    }
    // Constructor with custom button texts
    public PhotoChooserDialog(Context context, String title, String cameraText, String galleryText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_picture);
        titleText = findViewById(R.id.tvPhotoDialogTitle);
        titleText.setText(title);

        // Get references to the buttons
        this.cameraText = findViewById(R.id.tvCamera);
        this.galleryText = findViewById(R.id.tvGallery);
        // Set custom button texts
        this.cameraText.setText(cameraText);
        this.galleryText.setText(galleryText);

        // Remove the compound drawables
        this.cameraText.setCompoundDrawables(null, null, null, null);
        this.galleryText.setCompoundDrawables(null, null, null, null);

        // Set click listeners
        this.galleryText.setOnClickListener(this);
        this.cameraText.setOnClickListener(this);

        // Set click listener for the cancel button
        findViewById(R.id.btnNegative).setOnClickListener(view -> onNegativeClicked(view));
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * This handler and onNegativeClicked both just dismiss the sheet; which one is wired up
     * depends on the constructor used.
     */
    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onNegativeClicked(View view) {
        dismiss();

    }


    public abstract void onCameraClick();

    public abstract void onGalleryClick();

    @Override
    public void onClick(View v) {
        // Picking an option does not dismiss the sheet, so the subclass decides whether to close
        // it. Any other id goes to the empty default case.
        switch (v.getId()) {
            case R.id.tvCamera:
                onCameraClick();
                break;
            case R.id.tvGallery:
                onGalleryClick();
                break;
            default:
                break;
        }
    }
}
