/*
 * Helpers for list adapter tests: they parse JSON with Gson, mount an adapter in a RecyclerView
 * set as an activity's content, force layout so holders bind, and read text out of rows.
 */
package com.veldedor.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.veldedor.AppTestBase;

/**
 * The caller's part for the list components: data from JSON, the adapter laid out in a RecyclerView of an
 * activity, and the rows read back.
 */
public abstract class ComponentTestBase extends AppTestBase {

    /**
     * Single quotes become double quotes so the test JSON needs no escaping; as a result, values
     * cannot contain an apostrophe.
     */
    protected static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    /**
     * Runs one layout pass straight away, so rows are created and bound without waiting for a
     * frame.
     */
    protected static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        return list;
    }

    /**
     * A fixed, exact size of 1080 by 4000 makes measurement independent of the activity's window.
     */
    protected static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The row at the position, laid out in a list tall enough to hold every row. */
    protected static View row(RecyclerView list, int position) {
        // Laying out again first binds any change since the last pass, such as
        // notifyDataSetChanged; a position that was not laid out has no holder, and this line then
        // throws a NullPointerException.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
