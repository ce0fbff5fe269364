/*
 * Sets an asset font in the constructor that layout inflation calls, so every button declared in
 * XML uses it.
 */
package com.veldedor.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.veldedor.utils.AppLogger;

/**
 * Button in the bundled Medium-weight font; keeps the inherited typeface when the font can't be loaded.
 */
public class CustomFontButton extends AppCompatButton {

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // The font file is loaded from the assets again for each button that is created.
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/ClanPro-Medium.otf"));
        } catch (Exception e) {
            AppLogger.handleException("CustomFontButton", e);
        }
    }
}
