/*
 * Tests that custom views tint themselves with AppColors.themeColor, or another app colour, only
 * where their layout attributes ask for it. layout() builds the AttributeSet a layout inflater
 * would pass, and pixel() draws a drawable to find the colour it shows. setUp sets a known theme
 * colour before any view is built, and restoreTheme puts the earlier value back afterwards.
 * Because themeColor is static, it must be set before construction and restored so other tests
 * don't see it.
 */
package com.veldedor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;

import com.samalife.user.R;
import com.veldedor.AppTestBase;
import com.veldedor.utils.AppColors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Views built as a layout would build them; the drawn pixels show the tints. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTintViewsTest extends AppTestBase {

    private static final int THEME = 0xFF8E24AA;
    private static final int LABEL_LIGHT = 0xFF757575;
    /**
     * Read when the test instance is made, which is before setUp overwrites the field.
     */
    private final int savedTheme = AppColors.themeColor;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // The views read the theme colour while they are built, so it must be set before any
        // constructor runs.
        AppColors.themeColor = THEME;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void restoreTheme() {
        AppColors.themeColor = savedTheme;
    }

    /** Layout attributes: the theme attribute (when value is not null) plus extra name/value pairs. */
    private static AttributeSet layout(int attr, String value, Object... more) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        if (value != null) {
            builder.addAttribute(attr, value);
        }
        // The extra arguments come in pairs of attribute id (Integer) then value (String), so an
        // odd count or swapped types throw; for example android.R.attr.textColor, "#FF0000".
        for (int i = 0; i < more.length; i += 2) {
            builder.addAttribute((Integer) more[i], (String) more[i + 1]);
        }
        return builder.build();
    }

    private static int pixel(Drawable drawable) {
        // The centre pixel of a 24 by 24 bitmap avoids the anti-aliased edge of rounded shapes.
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 24, 24);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(12, 12);
    }

    private static void assertNear(int expected, int actual) {
        // Compares alpha, red, green and blue one at a time; 0x7F757575 and 0x80767676 differ by 1
        // per channel and pass, since up to 8 is allowed.
        int[] shifts = {24, 16, 8, 0};
        for (int shift : shifts) {
            int diff = Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF));
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), diff <= 8);
        }
    }

    @Test
    public void themeTintOnlyWhenLayoutAsksForAppThemeColor() {
        for (String value : new String[]{"1", "2", null}) {
            // Only "1" asks for the theme colour; "2" and a missing attribute keep the red given
            // through the standard attribute.
            int expected = "1".equals(value) ? THEME : Color.RED;
            CustomFontTextViewTitle title = new CustomFontTextViewTitle(activity,
                    layout(R.attr.titleThemeColor, value, android.R.attr.textColor, "#FF0000"));
            assertEquals(expected, title.getCurrentTextColor());

            CustomProgressBar progress = new CustomProgressBar(activity,
                    layout(R.attr.progressThemeColor, value, android.R.attr.progressTint, "#FF0000"));
            assertEquals(expected, progress.getProgressTintList().getDefaultColor());

            LayerDrawable stars = (LayerDrawable) new CustomRatingBar(activity,
                    layout(R.attr.ratingThemeColor, value)).getProgressDrawable();
            if ("1".equals(value)) {
                // The star layers get the theme colour through a colour filter on layers 1 and 2,
                // while layer 0 stays unfiltered.
                assertNull(stars.getDrawable(0).getColorFilter());
                assertEquals(THEME, ((PorterDuffColorFilter) stars.getDrawable(1).getColorFilter()).getColor());
                assertEquals(THEME, ((PorterDuffColorFilter) stars.getDrawable(2).getColorFilter()).getColor());
            } else {
                assertNull(stars.getDrawable(2).getColorFilter());
            }
        }
    }

    @Test
    public void themeTintImageTakesThemeOrGreenOrKeepsItsColours() {
        String[] values = {"1", "2", "3", null};
        // "1" takes the theme colour and "2" the app's green; "3" or no attribute leave the white
        // that shape_round draws.
        int[] expected = {THEME, AppColors.greenColor, Color.WHITE, Color.WHITE};
        for (int i = 0; i < values.length; i++) {
            CustomImageView image = new CustomImageView(activity,
                    layout(R.attr.imageThemeColor, values[i], android.R.attr.src, "@drawable/shape_round"));
            assertEquals(values[i], expected[i], pixel(image.getDrawable()));
        }
        // Without an image there is nothing to tint.
        assertNull(new CustomImageView(activity, layout(R.attr.imageThemeColor, "1")).getDrawable());
    }

    @Test
    public void themeTintCheckboxRadioAndSwitchForCheckedAndUnchecked() {
        int[] checked = {android.R.attr.state_checked};
        // A negated state id means "not checked" when a ColorStateList is queried.
        int[] unchecked = {-android.R.attr.state_checked};
        // layout(0, null) gives no attributes at all, so checkboxes, radio buttons and switches
        // are tinted by default.
        ColorStateList[] tints = {
                new CustomFontCheckBox(activity, layout(0, null)).getButtonTintList(),
                new CustomFontRadioButton(activity, layout(0, null)).getButtonTintList()};
        for (ColorStateList tint : tints) {
            assertEquals(THEME, tint.getColorForState(checked, 0));
            assertEquals(LABEL_LIGHT, tint.getColorForState(unchecked, 0));
        }

        CustomSwitch toggle = new CustomSwitch(activity, layout(0, null));
        assertNear(LABEL_LIGHT, pixel(toggle.getThumbDrawable()));
        // The track shows the thumb's colour at about half alpha (0x7F) in both states.
        assertNear(0x7F757575, pixel(toggle.getTrackDrawable()));
        toggle.setChecked(true);
        assertNear(THEME, pixel(toggle.getThumbDrawable()));
        assertNear(0x7F8E24AA, pixel(toggle.getTrackDrawable()));
    }
}
