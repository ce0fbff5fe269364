package com.veldedor.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.veldedor.utils.AppLogger;

/**
 * Text view in the bundled News-weight font; keeps the inherited typeface when the font can't be loaded.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/ClanPro-News.otf"));
        } catch (Exception e) {
            AppLogger.handleException("CustomFontTextView", e);
        }
    }

    /**
     * The bundled font in a style of Typeface (BOLD, NORMAL...), as the lists mark their selected row.
     */
    public void setFontStyle(Context context, int typefaceStyle) {
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/ClanPro-News.otf"), typefaceStyle);
        } catch (Exception e) {
            AppLogger.handleException("CustomFontTextView", e);
        }
    }
}
