package com.veldedor.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.veldedor.ThemeAttributeIds;
import com.veldedor.utils.AppColors;
import com.samalife.user.R;

public class CustomRatingBar extends AppCompatRatingBar {


    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemeTint(context, attrs);
    }

    private void applyThemeTint(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, ThemeAttributeIds.ratingThemeColorIds);
        int appColor = attributes.getInteger(0, -1);
        attributes.recycle();
        int appTheme = context.getResources().getInteger(R.integer.appThemeColor);
        if (appColor == appTheme){
            // This assumes the progress drawable is a LayerDrawable with at least three layers;
            // otherwise the cast or index fails. Layer 0 keeps its color.
            // mutate() so the colour stays on this bar and does not reach other bars' stars.
            LayerDrawable layerDrawable=(LayerDrawable) getProgressDrawable().mutate();
            // SRC_ATOP keeps the layer's shape and alpha and replaces only its color.
            layerDrawable.getDrawable(1).setColorFilter(AppColors.themeColor, PorterDuff.Mode.SRC_ATOP);
            layerDrawable.getDrawable(2).setColorFilter(AppColors.themeColor, PorterDuff.Mode.SRC_ATOP);
        }
    }


}
