/*
 * Replaces the EditText's own drawing with six boxes. The constructor allows only digits and six
 * characters, and hides the cursor and the default background. onDraw then strokes one box per
 * slot and centres the typed character of that slot inside it. Because onDraw never calls super,
 * only these boxes and characters are drawn. The boxes follow the current text colour, so they
 * change with its state.
 */
package com.veldedor.component.otpview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry of a one-time code: six digits, each drawn in its own box. Listeners see the text as an EditText's.
 */
public class PinView extends AppCompatEditText {
    /**
     * The number of slots, which is also the maximum length. The filter and the drawing loop both
     * read it, so the two always agree.
     */
    private static final int ITEM_COUNT = 6;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(ITEM_COUNT)});
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp, and density turns it into pixels: for example, 6 px at density 3.
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float boxWidth = (float) getWidth() / ITEM_COUNT;
        // Each box is inset by twice the stroke on every side, so the strokes of neighbouring
        // boxes keep apart. With a 6 px stroke, that is 12 px.
        float inset = boxPaint.getStrokeWidth() * 2;
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        boxPaint.setColor(getCurrentTextColor());
        CharSequence text = getText();
        // Centres the glyphs vertically. Ascent is negative, so subtracting half of ascent plus
        // descent moves the baseline below the middle by half the glyph height.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < ITEM_COUNT; i++) {
            float left = i * boxWidth;
            canvas.drawRect(left + inset, inset, left + boxWidth - inset, getHeight() - inset, boxPaint);
            // Slots past the typed length get only their empty box.
            if (text != null && i < text.length()) {
                canvas.drawText(text, i, i + 1, left + boxWidth / 2, baseline, textPaint);
            }
        }
    }
}
