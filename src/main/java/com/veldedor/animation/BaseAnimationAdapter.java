/*
 * Wraps another adapter and delegates view types, holder creation, ids, counts, binding and
 * recycling to it, adding an entrance animation after each bind. Subclasses supply the animators
 * through createAnimators. Observer registration is forwarded to the wrapped adapter so that its
 * own notify calls reach the RecyclerView directly.
 */
package com.veldedor.animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.Adapter} wrapper that animates items when they are bound.
 */
public abstract class BaseAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

    /**
     * Animation length in milliseconds, as passed to Animator.setDuration.
     */
    private int duration = 300;

    private Interpolator interpolator = new LinearInterpolator();

    /**
     * Highest adapter position animated so far. Starting at -1 lets position 0 animate on the
     * first bind.
     */
    private int lastPosition = -1;

    /**
     * When true, a row animates only the first time its position is passed going forward.
     */
    private boolean firstOnly = true;

    public BaseAnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    /**
     * Create animator set for animation.
     *
     * @param view View for animation.
     * @return Animator set.
     */
    protected abstract Animator[] createAnimators(View view);

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);

        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);

        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        wrappedAdapter.onBindViewHolder(viewHolder, position);
        int adapterPosition = viewHolder.getAdapterPosition();
        // Example with firstOnly true and lastPosition 4: binding position 5 animates and moves
        // lastPosition to 5. Rebinding position 3 on scroll-back skips the animation and resets
        // the row's properties, so a recycled view is not left half faded or scaled.
        if (!firstOnly || adapterPosition > lastPosition) {
            for (Animator anim : createAnimators(viewHolder.itemView)) {
                anim.setDuration(duration).start();
                anim.setInterpolator(interpolator);
            }
            lastPosition = adapterPosition;
        } else {
            ViewResetUtils.resetViewProperties(viewHolder.itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

}
