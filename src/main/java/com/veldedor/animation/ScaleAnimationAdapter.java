/*
 * Wraps another adapter and grows each animated row from a start scale to full size on both axes.
 * When no scale is given, rows start from half size.
 */
package com.veldedor.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An implementation of {@link BaseAnimationAdapter} that scales items up.
 */
public class ScaleAnimationAdapter extends BaseAnimationAdapter {

    private final float startScale;

    public ScaleAnimationAdapter(RecyclerView.Adapter wrappedAdapter) {
        this(wrappedAdapter, 0.5f);
    }

    public ScaleAnimationAdapter(RecyclerView.Adapter wrappedAdapter, float startScale) {
        super(wrappedAdapter);

        this.startScale = startScale;
    }

    @Override
    protected Animator[] createAnimators(View view) {
        // Separate animators for X and Y with the same start value keep the row's proportions
        // while it grows.
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "scaleX", startScale, 1),
                ObjectAnimator.ofFloat(view, "scaleY", startScale, 1)
        };
    }

}
