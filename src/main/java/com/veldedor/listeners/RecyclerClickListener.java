/*
 * Callbacks for a tap or a long press on a list row, each given the row's view and its adapter
 * position.
 */
package com.veldedor.listeners;

import android.view.View;

/**
 * Taps on the rows of a list, reported by RecyclerItemTouchListener with the row's position.
 */
public interface RecyclerClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
