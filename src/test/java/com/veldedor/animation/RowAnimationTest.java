/*
 * Robolectric tests for the row animations that AlphaAnimationAdapter and ScaleAnimationAdapter
 * add to a wrapped adapter, and for HeightAnimation on a plain view. Rows is the wrapped adapter.
 * show() puts a wrapper into a fresh RecyclerView as the activity's content and runs one frame so
 * the rows are bound and laid out. setUp pauses the choreographer, so nothing moves until
 * advance() idles the main looper. Each test reads alpha, scale or height right after binding,
 * again mid-way, and again once the animation has surely ended.
 */
package com.veldedor.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RowAnimationTest extends AppTestBase {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Frames run only as the clock is advanced, so the animations can be watched mid-way.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Rows of text; even rows are TextViews (type 0), odd rows FrameLayouts (type 1). */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));

        @Override
        public int getItemViewType(int position) {
            // For the three starting items the types are 0, 1, 0, so both view kinds get created
            // and the wrapper must pass each type through.
            return position % 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = viewType == 0 ? new TextView(parent.getContext()) : new FrameLayout(parent.getContext());
            // The fixed 50 px height lets all rows fit at once; the tests expect up to four rows
            // (200 px) to be children of the list.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The tag records which item a row holds, so a test can tell after a rebind that row 0
            // now shows "a2".
            holder.itemView.setTag(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private RecyclerView show(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Without the list's own item animator, the alpha and scale values seen come only from the
        // adapter under test, not from change or insert animations.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // One frame lets the first layout and binding happen before any assertion reads the
        // children.
        advance(FRAME);
        return list;
    }

    /**
     * Two 10 ms steps of advance().
     */
    private static final long FRAME = 20;

    /** Lets the clock run in 10 ms steps, one frame at a time. */
    private static void advance(long millis) {
        // The loop rounds up to whole 10 ms steps: advance(15) idles at steps 0 and 10, 20 ms in
        // all.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void rowAnimationsFadeEachRowInOnceAndResetRowsNotAnimated() {
        Rows rows = new Rows();
        AlphaAnimationAdapter fading = new AlphaAnimationAdapter(rows);
        RecyclerView list = show(fading);
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(0f, list.getChildAt(i).getAlpha(), 0.1f);
        }
        // About 170 ms after binding the fade must be partway, and 200 ms later it must be
        // complete.
        advance(150);
        float halfway = list.getChildAt(0).getAlpha();
        assertTrue("halfway " + halfway, halfway > 0.2f && halfway < 0.8f);
        advance(200);
        for (int i = 0; i < 3; i++) {
            assertEquals(1f, list.getChildAt(i).getAlpha(), 0f);
            // Setting 0.3 lets the next check tell a reset to full alpha apart from an untouched
            // value.
            list.getChildAt(i).setAlpha(0.3f);
        }

        // Bound again: not animated a second time, and reset to full alpha.
        rows.items.set(0, "a2");
        // The notify goes to the wrapped adapter, not the wrapper, and rebinds all three rows;
        // each must come back at exactly 1 rather than 0.3 or 0.
        rows.notifyDataSetChanged();
        advance(FRAME);
        assertEquals("a2", list.getChildAt(0).getTag());
        for (int i = 0; i < 3; i++) {
            assertEquals(1f, list.getChildAt(i).getAlpha(), 0f);
        }

        // A new row past the last animated one fades in; the wrapped adapter's notify reaches the list.
        rows.items.add("d");
        rows.notifyItemInserted(3);
        advance(FRAME);
        assertEquals(4, list.getChildCount());
        // Row 3 is new and starts transparent, while row 2, already animated, keeps full alpha.
        assertEquals(0f, list.getChildAt(3).getAlpha(), 0.1f);
        assertEquals(1f, list.getChildAt(2).getAlpha(), 0f);
    }

    @Test
    public void rowAnimationsScaleRowsUpAndPassCountsAndTypesThrough() {
        Rows rows = new Rows();
        ScaleAnimationAdapter scaling = new ScaleAnimationAdapter(rows);
        // Count and view types are read from the wrapper before it is attached and must equal
        // those of Rows.
        assertEquals(3, scaling.getItemCount());
        assertEquals(1, scaling.getItemViewType(1));
        assertEquals(0, scaling.getItemViewType(2));
        RecyclerView list = show(scaling);
        assertTrue(list.getChildAt(0) instanceof TextView);
        assertTrue(list.getChildAt(1) instanceof FrameLayout);
        // On the first frame a row is at half its size on both axes.
        assertEquals(0.5f, list.getChildAt(1).getScaleX(), 0.05f);
        assertEquals(0.5f, list.getChildAt(1).getScaleY(), 0.05f);
        advance(350);
        assertEquals(1f, list.getChildAt(1).getScaleX(), 0f);
        assertEquals(1f, list.getChildAt(1).getScaleY(), 0f);
    }

    @Test
    public void heightAnimationGrowsAndShrinksAView() {
        View panel = new View(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(panel, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        advance(FRAME);

        // The first argument is the target height and the second the starting one: this grows 100
        // to 300, and the later call shrinks 300 to 40.
        HeightAnimation grow = new HeightAnimation(panel, 300, 100);
        grow.setDuration(200);
        panel.startAnimation(grow);
        // Halfway through the 200 ms duration the height must lie strictly between start and
        // target.
        advance(100);
        int halfway = panel.getLayoutParams().height;
        assertTrue("halfway " + halfway, halfway > 100 && halfway < 300);
        advance(200);
        assertEquals(300, panel.getLayoutParams().height);
        // getHeight() matching the params shows the new height also reached layout, not only the
        // layout params.
        assertEquals(300, panel.getHeight());

        HeightAnimation shrink = new HeightAnimation(panel, 40, 300);
        shrink.setDuration(200);
        panel.startAnimation(shrink);
        // 300 ms covers the whole 200 ms duration, so the target height must be final.
        advance(300);
        assertEquals(40, panel.getLayoutParams().height);
        assertEquals(40, panel.getHeight());
    }
}
