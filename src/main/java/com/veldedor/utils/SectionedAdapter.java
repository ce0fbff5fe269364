/*
 * Flattens sectioned data into one RecyclerView list, where each shown section is a header row
 * followed by its items. getItemCount rebuilds the map from header positions to sections, and
 * every later lookup (the header test, view types, binding) reads that map, so it must run after
 * each data change; RecyclerView calls it before laying out. Subclasses supply the section and
 * item counts plus the bind and view-type hooks, which receive a section, an offset and an index
 * among all items, while the adapter methods they stand in for are final.
 */
package com.veldedor.utils;

import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    // Maps the adapter position of each section header to its section index
    private final ArrayMap<Integer, Integer> sectionMap = new ArrayMap<Integer, Integer>();

    /**
     * When false, a section with no items gets no header and takes up no positions.
     */
    private boolean showHeaderWhenEmpty;

    /**
     * Returns {section, offset within section, index among all items}. The loop stops at the first
     * header key not below position, so it finds the owning header only if keys come out in
     * ascending order. With headers at 0 and 3 (sections 0 and 2), position 5 gives {2, 1, 3}.
     */
    private int[] getSectionPosition(int position) {
        synchronized (sectionMap) {
            Integer start = -1;
            int headers = 0;
            // ArrayMap orders its entries by hash, and an Integer's hash is its value, so these
            // non-negative keys iterate in ascending order.
            for (Integer cursor : sectionMap.keySet()) {
                if (position <= cursor)
                    break;
                start = cursor;
                headers++;
            }
            return new int[]{sectionMap.get(start), position - start - 1, position - headers};
        }
    }

    @Override
    public final int getItemCount() {
        sectionMap.clear();
        int total = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int itemCount = getItemCountInSection(section);
            if (showHeaderWhenEmpty || itemCount > 0) {
                // Each header's key is the running total: item counts 2, 0 and 3 with empty
                // headers hidden give headers at 0 and 3 and a total of 7; with empty headers
                // shown, the headers sit at 0, 3 and 4 and the total is 8.
                sectionMap.put(total, section);
                total += itemCount + 1;
            }
        }
        return total;
    }

    @Override
    @Deprecated
    public final int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Headers default to type -2 and items to -1 unless a subclass overrides the hooks.
            return getHeaderViewType(sectionMap.get(position));
        } else {
            int[] sectionPos = getSectionPosition(position);
            return getSectionItemViewType(sectionPos[0], sectionPos[1], sectionPos[2]);
        }
    }

    public int getHeaderViewType(int section) {
        return -2;
    }

    public abstract int getItemCountInSection(int section);

    public int getSectionItemViewType(int section, int offset, int relativePosition) {
        return -1;
    }

    public abstract int getSectionCount();

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position) {
        StaggeredGridLayoutManager.LayoutParams staggeredGridLayoutParams = null;

        // In a staggered grid, headers span every column and items a single one; the span is set
        // before binding and the params are reapplied afterwards.
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            staggeredGridLayoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            staggeredGridLayoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }

        if (isHeaderPosition(position)) {
            if (staggeredGridLayoutParams != null) {
                staggeredGridLayoutParams.setFullSpan(true);
            }
            onBindHeaderViewHolder(holder, sectionMap.get(position));
        } else {
            if (staggeredGridLayoutParams != null) {
                staggeredGridLayoutParams.setFullSpan(false);
            }

            int[] sectionPos = getSectionPosition(position);
            onBindItemViewHolder(holder, sectionPos[0], sectionPos[1], sectionPos[2]);
        }
        if (staggeredGridLayoutParams != null) {
            holder.itemView.setLayoutParams(staggeredGridLayoutParams);
        }
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // The base implementation forwards to the two-argument onBindViewHolder, so payloads are
        // not passed on to subclasses.
        super.onBindViewHolder(holder, position, payloads);
    }

    public final boolean isHeaderPosition(int position) {
        return sectionMap.get(position) != null;
    }

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    public abstract void onBindItemViewHolder(VH holder, int section, int offset, int relativePosition);

    public final void setShowHeaderWhenEmpty(boolean showEmptyHeader) {
        this.showHeaderWhenEmpty = showEmptyHeader;
    }
}
