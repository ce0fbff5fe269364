/*
 * Progress bar that recolours its progress part with AppColors.themeColor when its layout
 * attribute matches the appThemeColor resource.
 */
package com.veldedor.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.veldedor.ThemeAttributeIds;
import com.veldedor.utils.AppColors;
import com.samalife.user.R;

public class CustomProgressBar extends ProgressBar {


    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemeTint(context, attrs);
    }

    private void applyThemeTint(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, ThemeAttributeIds.progressThemeColorIds);
        // -1 is returned when the attribute is missing, leaving the default tint.
        int appColor = attributes.getInteger(0, -1);
        attributes.recycle();
        int appTheme = context.getResources().getInteger(R.integer.appThemeColor);
        if (appColor == appTheme){
            // Only the progress tint is set; the background and secondary progress keep their
            // colours.
            setProgressTintList(ColorStateList.valueOf(AppColors.themeColor));
        }
    }
}
