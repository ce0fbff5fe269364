package com.veldedor.animation;

import android.view.View;

import e.h.l.c0;
import e.h.l.x;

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
        x.s0(view, 1);
        x.L0(view, 1);
        x.K0(view, 1);
        x.Q0(view, 0);
        x.P0(view, 0);
        x.H0(view, 0);
        x.J0(view, 0);
        x.I0(view, 0);
        // Half the measured height and width, e.g. 100 for a view 200 pixels tall. Both are 0 if
        // the view has not been measured yet.
        x.F0(view, view.getMeasuredHeight() / 2);
        x.E0(view, view.getMeasuredWidth() / 2);
        final c0 viewPropertyAnimator = x.d(view);
        viewPropertyAnimator.e(null);
        viewPropertyAnimator.h(0);


    }

}
