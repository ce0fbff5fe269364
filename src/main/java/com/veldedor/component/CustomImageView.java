/*
 * Image view that tints its drawable at inflation according to an integer attribute from the
 * layout. The attribute is compared with two integer resources, and a match tints the drawable
 * with AppColors.themeColor or AppColors.greenColor.
 */
package com.veldedor.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.veldedor.ThemeAttributeIds;
import com.veldedor.utils.AppColors;
import com.samalife.user.R;

public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemeTint(context, attrs);
    }

    private void tintDrawable(Context context, int color) {
        // instanceof is false for a null drawable, so a view with no image is left untouched.
        if (getDrawable() instanceof Drawable) {
            // mutate() so the tint stays on this view and does not reach other users of the image.
            Drawable drawable = getDrawable().mutate();
            drawable.setTint(color);
            // Setting the mutated drawable back makes the view show the tinted copy.
            setImageDrawable(drawable);
        }
    }

    private void applyThemeTint(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, ThemeAttributeIds.imageThemeColorIds);
        // -1 is the value when the layout sets no attribute.
        int appColor = attributes.getInteger(0, -1);
        attributes.recycle();
        int appTheme = context.getResources().getInteger(R.integer.appThemeColor);
        if (appColor == appTheme){
            tintDrawable(context,AppColors.themeColor);
        }

        int appThemeColorGreen = context.getResources().getInteger(R.integer.appThemeColorGreen);
        // This check is separate from the one above, so if both resources held the same number the
        // green tint would be applied last and stay.
        if (appColor == appThemeColorGreen){
            tintDrawable(context,AppColors.greenColor);
        }
    }
}
