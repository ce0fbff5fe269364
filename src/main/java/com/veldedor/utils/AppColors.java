/*
 * Shared colour values and theme helpers. It holds static colours the whole app reads, a
 * night-mode test on the context's configuration, and a text colour that follows that test.
 */
package com.veldedor.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * The app's theme colours, read by the screens and the tinted views.
 */
public class AppColors {
    /**
     * These statics are mutable, so a change affects every later reader. primaryColor copies
     * themeColor's value once, at class load, and does not follow later changes to it.
     */
    public static int themeColor = Color.parseColor("#1E88E5");
    public static int primaryColor = themeColor;
    public static int ACCENT_COLOR = Color.parseColor("#FF6F00");
    public static int greenColor = Color.parseColor("#2E7D32");
    public static int starColor = Color.parseColor("#FFB300");
    public static int iconTint = Color.DKGRAY;
    public static int selectedTextColor = Color.WHITE;

    public static boolean isDarkModeEnabled(Context context) {
        // Masks out the night bits of uiMode, so an undefined night mode counts as light.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getTextColor(Context context) {
        return isDarkModeEnabled(context) ? Color.WHITE : Color.BLACK;
    }

    /**
     * AppCompat's loader also inflates vector drawables on older platforms.
     */
    public static Drawable getDrawable(int resId, Context context) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
