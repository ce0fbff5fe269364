/*
 * Gives tests a host activity plus helpers that lay out a RecyclerView at a fixed 1080 by 4000
 * pixels, fetch a bound row by adapter position, read a row's text and send a tap as touch events.
 * Call layout before row, because only positions placed by the last layout have a view holder.
 */
package com.veldedor;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

/**
 * Plays the screen that hosts a list component: a RecyclerView in a running activity, laid out on
 * a phone-sized window, and read row by row.
 */
final class ListHost {

    private ListHost() {
    }

    static CartActivity activity() {
        // A CartActivity serves only as a running activity to hold the list.
        return Robolectric.buildActivity(CartActivity.class).setup().get();
    }

    static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        return layout(list);
    }

    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Only rows that fit within the 4000-pixel height get bound; a row beyond that has no
        // holder.
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position the last layout did not
        // bind, so this throws NullPointerException for such a position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row as a finger does, for lists that follow touches (RecyclerItemTouchListener). */
    static void touch(RecyclerView list, int position) {
        View row = row(layout(list), position);
        // Touches the row's vertical middle; for example, a row with top 200 and height 150 is
        // touched at y 275.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Up comes at the same point 50 ms after down, so the touch listener sees a press and
        // release in one spot.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
