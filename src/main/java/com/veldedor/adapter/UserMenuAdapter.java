/*
 * Builds the user menu from two parallel resource arrays, titles and icons, read at the same
 * index, so both must list their entries in the same order. The titles array sets the row count.
 * The last row is hidden when it is the book-taxi entry and the app's package name differs from
 * one fixed name. The divider is dropped under the last row.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.samalife.user.R;

/**
 * This adapter used for setting user menu title and icon according which store app is.
 *
 */
public class UserMenuAdapter extends RecyclerView.Adapter<UserMenuAdapter.UserMenuViewHolder> {
    private TypedArray titles;
    private TypedArray icons;
    private Context context;

    public UserMenuAdapter(Context context) {
        titles = context.getResources().obtainTypedArray(R.array.user_menu_item);
        icons = context.getResources().obtainTypedArray(R.array.user_menu_icons);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return titles.length();
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(UserMenuViewHolder viewHolder, final int position) {
        // A missing icon entry yields 0 from getResourceId, the fallback given here.
        viewHolder.iconView.setImageResource(icons.getResourceId(position, 0));
        viewHolder.titleView.setText(titles.getString(position));
        ViewGroup.LayoutParams lparams = viewHolder.itemView.getLayoutParams();
        // A hidden row still counts toward the item count, but it is collapsed to zero height and
        // set to gone, so it takes no space.
        if (titles.length() - 1 == position && TextUtils.equals(titles.getString(position), context.getResources().getString(R.string.text_book_taxi)) &&
                !TextUtils.equals(context.getPackageName(), "com.example.delivery")) {
            lparams.height = 0;
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            // The height is restored explicitly because holders are recycled, and one could still
            // carry the zero height from the hidden row.
            lparams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }
        viewHolder.itemView.setLayoutParams(lparams);


        // The divider is hidden under the last row by count, even when that row is itself hidden.
        if (getItemCount() - 1 == position) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public UserMenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_user_menu, viewGroup, false);
        return new UserMenuViewHolder(view);
    }

    protected class UserMenuViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView titleView;
        ImageView iconView;
        View divider;

        public UserMenuViewHolder(final View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divMenu);
            titleView = itemView.findViewById(R.id.tvUserItemTitle);
            iconView = itemView.findViewById(R.id.ivUserItemIcon);
        }
    }
}
