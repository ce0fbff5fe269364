/*
 * Tests that each custom font view loads its bundled font from the context's assets when it is
 * built, and keeps its parent class's default typeface when the font can't be loaded. fontViews()
 * builds all six views in a fixed order, and the first test's indexes depend on that order. The
 * second test swaps in a context whose assets lack the fonts and compares each view with a plain
 * instance of its superclass.
 */
package com.veldedor.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.veldedor.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomFontViewsTest extends AppTestBase {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static String fontOf(TextView view) {
        // The shadow typeface reports the asset path it was created from, so the test can name the
        // font file.
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    private TextView[] fontViews(Context context) {
        return new TextView[]{
                new CustomFontTextViewTitle(context, null), new CustomFontCheckBox(context, null),
                new CustomFontRadioButton(context, null), new CustomSwitch(context, null),
                new CustomFontTextView(context, null), new CustomFontButton(context, null)};
    }

    @Test
    public void fontViewsLoadTheirBundledFont() {
        TextView[] views = fontViews(activity);
        assertEquals("fonts/ClanPro-Medium.otf", fontOf(views[0]));
        assertEquals("fonts/ClanPro-News.otf", fontOf(views[1]));
        assertEquals("fonts/ClanPro-News.otf", fontOf(views[2]));
        assertEquals("fonts/ClanPro-News.otf", fontOf(views[3]));
        assertEquals("fonts/ClanPro-News.otf", fontOf(views[4]));
        assertEquals("fonts/ClanPro-Medium.otf", fontOf(views[5]));
    }

    @Test
    public void fontViewsKeepTheDefaultTypefaceWhenTheFontIsMissing() throws Exception {
        // A context whose assets hold no app fonts: loading fails and is caught.
        Context noFonts = new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                // The system assets hold no app fonts, so loading a font asset fails inside each
                // view's constructor.
                return Resources.getSystem().getAssets();
            }
        };
        for (TextView view : fontViews(noFonts)) {
            // The typeface a plain view of the parent class has.
            TextView plain = (TextView) view.getClass().getSuperclass().getConstructor(Context.class).newInstance(activity);
            assertEquals(view.getClass().getSimpleName(), plain.getTypeface(), view.getTypeface());
        }
    }
}
