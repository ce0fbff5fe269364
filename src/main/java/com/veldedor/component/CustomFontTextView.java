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
     * Bold takes the bundled Medium-weight font, any other style the News weight.
     */
    public void setFontStyle(Context context, int style) {
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(),
                    style == Typeface.BOLD ? "fonts/ClanPro-Medium.otf" : "fonts/ClanPro-News.otf"));
        } catch (Exception e) {
            AppLogger.handleException("CustomFontTextView", e);
        }
    }
}
