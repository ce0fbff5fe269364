/*
 * Sets an asset font in the constructor that layout inflation calls, so every instance declared in
 * XML uses it.
 */
package com.veldedor.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.veldedor.utils.AppLogger;

/**
 * Auto-complete field in the bundled News-weight font; keeps the inherited typeface when the font can't be loaded.
 */
public class CustomFontAutoCompleteView extends AppCompatAutoCompleteTextView {

    public CustomFontAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // The font file is loaded from the assets again for each view that is created.
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/ClanPro-News.otf"));
        } catch (Exception e) {
            AppLogger.handleException("CustomFontAutoCompleteView", e);
        }
    }
}
