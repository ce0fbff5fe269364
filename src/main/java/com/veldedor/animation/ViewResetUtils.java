package com.veldedor.animation;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * Utility class to reset view properties to their default values.
 */
public final class ViewResetUtils {

    /**
     * Reset all properties of a view (alpha, scale, translation, rotation...)
     * to their default value.
     *
     * @param view the view to reset
     */
    public static void resetViewProperties(final View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        // Half the measured height and width, e.g. 100 for a view 200 pixels tall. Both are 0 if
        // the view has not been measured yet.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        final ViewPropertyAnimatorCompat viewPropertyAnimator = ViewCompat.animate(view);
        viewPropertyAnimator.setInterpolator(null);
        viewPropertyAnimator.setStartDelay(0);


    }

}
