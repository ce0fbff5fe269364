/*
 * Animates a view's layout height from a given start height to a target height. On each frame it
 * writes the new height into the view's layout params and requests layout.
 */
package com.veldedor.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    final int targetHeight;
    View view;
    int startHeight;

    public HeightAnimation(View view, int targetHeight, int viewHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.startHeight = viewHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
                                       Transformation transformation) {
        // A linear mix of the two heights, truncated to int. Going from 100 to 300, an
        // interpolated time of 0.5 gives 200.
        int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
