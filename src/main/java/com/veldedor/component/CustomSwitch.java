/*
 * Switch that on inflation sets a typeface loaded from an app asset and tints its thumb and track
 * by checked state. The constructor loads the font, then applies a resource label colour for off
 * and AppColors.themeColor for on. setTintColors derives half-transparent track colours from the
 * thumb colours, so one pair of colours styles both parts.
 */
package com.veldedor.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.veldedor.ThemeAttributeIds;
import com.veldedor.utils.AppColors;
import com.samalife.user.R;

public class CustomSwitch extends SwitchCompat{

    /**
     * Per-instance cache, created only while it is still null.
     */
    private Typeface typeface;

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttributes(context, attrs);
        applyTint(context, attrs);
    }

    private void applyTint(Context context, AttributeSet attrs) {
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
     * load font into switch
     * @param context current context
     * @param mFontFamily the font family name
     * @return true if the font was applied, false if loading it failed.
     */
    private boolean loadFont(Context context, String mFontFamily) {
        // On failure, false is returned without logging and the default typeface stays.
        try {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ClanPro-News.otf");
            }
        } catch (Exception e) {
            return false;
        }
        super.setTypeface(typeface);
        return true;
    }


    public void setTintColors(@ColorInt int uncheckedColor, @ColorInt int checkedColor) {
        // Alpha 127 (0x7F) is about half opacity: a colour 0xFF2196F3 becomes 0x7F2196F3, the same
        // hue at half strength for the track.
        int uncheckedDarkColor = ColorUtils.setAlphaComponent(uncheckedColor, 127);

        int checkedDarkColor = ColorUtils.setAlphaComponent(checkedColor, 127);

        // The negative id matches the off state, so index 0 of each colour array is used when
        // unchecked and index 1 when checked.
        final int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked  },
                new int[] { android.R.attr.state_checked },
        };
        final int[] thumbColors = new int[] {
                uncheckedColor,
                checkedColor
        };
        final int[] trackColors = new int[] {
                uncheckedDarkColor,
                checkedDarkColor
        };
        // The thumb gets the full-strength colours, the track below the half-transparent ones, so
        // the thumb stands out from its track in both states.
        DrawableCompat.setTintList(
                DrawableCompat.wrap(getThumbDrawable()),
                new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(
                DrawableCompat.wrap(getTrackDrawable()),
                new ColorStateList(states, trackColors));
    }
}
