/*
 * Checkbox that on inflation sets a typeface loaded from an app asset and tints its box by checked
 * state. The constructor first reads the font attribute and loads the font, then applies the tint:
 * a label colour from resources when unchecked and AppColors.themeColor when checked.
 * setTintColors is public so callers can replace both colours later.
 */
package com.veldedor.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;

import com.veldedor.ThemeAttributeIds;
import com.veldedor.utils.AppColors;
import com.veldedor.utils.AppLogger;
import com.samalife.user.R;

public class CustomFontCheckBox extends AppCompatCheckBox {

    /**
     * Cached per instance; loadFont creates it only while it is still null.
     */
    private Typeface typeface;

    public CustomFontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttributes(context, attrs);
        applyTint(context, attrs);
    }

    private void applyTint(Context context, AttributeSet attrs) {
        // The checked colour is read from AppColors.themeColor once, at construction, so a later
        // change to that value does not reach boxes that already exist unless setTintColors is
        // called again.
        int color = ResourcesCompat.getColor(context.getResources(),R.color.color_app_label_light, null);
        setTintColors(color, AppColors.themeColor);
    }

    private void applyFontAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, ThemeAttributeIds.fontNameIds);
        String mFontFamily = attributes.getString(0);
        loadFont(context, mFontFamily);
        attributes.recycle();
    }

    /**
     * load font into checkbox
     * @param context current context
     * @param mFontFamily the font family name
     * @return true if the font was applied, false if loading it failed.
     */
    private boolean loadFont(Context context, String mFontFamily) {
        // Asset loading can throw, for example if the file is missing; the box then keeps its
        // default typeface and false is returned.
        try {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ClanPro-News.otf");
            }
        } catch (Exception e) {
            AppLogger.handleException("CustomFontTextView", e);
            return false;
        }
        super.setTypeface(typeface);
        return true;
    }

    public void setTintColors(int uncheckedColor, int checkedColor) {
        // The minus sign marks a state that must be absent, so the first entry covers unchecked
        // and the second checked, paired by index with the two colours.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{

                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked},
                },
                new int[]{uncheckedColor, checkedColor}
        );
        setButtonTintList(colorStateList);
    }
}
