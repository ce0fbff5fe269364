/*
 * Text input field that adds no behaviour of its own and only forwards the inflation constructor.
 */
package com.veldedor.component;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class CustomFontEditTextView extends TextInputEditText {

    public CustomFontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
