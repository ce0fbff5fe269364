/*
 * Wraps another adapter and fades each animated row from a start alpha up to fully opaque. The
 * one-argument constructor starts from 0, so rows appear from invisible.
 */
package com.veldedor.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An implementation of {@link BaseAnimationAdapter} that fades items in.
 */
public class AlphaAnimationAdapter extends BaseAnimationAdapter {

    private final float startAlpha;

    public AlphaAnimationAdapter(RecyclerView.Adapter wrappedAdapter) {
        this(wrappedAdapter, 0);
    }

    public AlphaAnimationAdapter(RecyclerView.Adapter wrappedAdapter, float startAlpha) {
        super(wrappedAdapter);

        this.startAlpha = startAlpha;
    }

    @Override
    protected Animator[] createAnimators(View view) {
        // A single animator on the alpha property. The base class sets its duration when starting
        // it.
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1)
        };
    }

}
