/*
 * Title text view that on inflation sets a typeface loaded from an app asset and may switch its
 * text to the theme colour. The constructor loads the font first, then compares an integer
 * attribute from the layout with the app's appThemeColor resource and recolours the text only when
 * they match. The font file differs from the one the checkbox, radio button and switch load.
 */
package com.veldedor.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.veldedor.ThemeAttributeIds;
import com.veldedor.utils.AppColors;
import com.veldedor.utils.AppLogger;
import com.samalife.user.R;

public class CustomFontTextViewTitle extends AppCompatTextView {
    /**
     * Per-instance cache, created only while it is still null.
     */
    private Typeface typeface;

    public CustomFontTextViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttributes(context, attrs);
        applyThemeTextColor(context,attrs);
    }

    private  void applyThemeTextColor(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, ThemeAttributeIds.titleThemeColorIds);
        // -1 is returned when the layout sets no value, so an untagged title keeps its own text
        // colour.
        int appColor = attributes.getInteger(0, -1);
        attributes.recycle();
        int appTheme = context.getResources().getInteger(R.integer.appThemeColor);
        // Example: if the attribute holds the same integer as appThemeColor, the text takes
        // AppColors.themeColor; any other value leaves the colour from the layout or style.
        if (appColor == appTheme){
            this.setTextColor(AppColors.themeColor);
        }
    }

    private void applyFontAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, ThemeAttributeIds.fontNameIds);
        String mFontFamily = attributes.getString(0);
        loadTitleFont(context, mFontFamily);
        attributes.recycle();
    }

    /**
     * load font into textview
     * @param context current context
     * @param mFontFamily the font family name
     * @return true if the font was applied, false if loading it failed.
     */
    private boolean loadTitleFont(Context context, String mFontFamily) {
       // On failure the exception is logged, the default typeface stays and false is returned.
       try {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ClanPro-Medium.otf");
            }
        } catch (Exception e) {
            AppLogger.handleException("CustomFontTextViewTitle", e);
            return false;
        }
        super.setTypeface(typeface);
        return true;
    }
}
