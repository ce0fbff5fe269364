/*
 * Holds the courier image URLs picked so far for a selection grid and always shows at least one
 * row, which carries the add button. A subclass supplies onAddClick to start picking and calls
 * addImage with the result, and tapping a delete badge removes that entry from the same list. Each
 * change rebinds every row, so the add button moves to whichever row is now last and is hidden
 * once three images are held. getImageUrls hands out the list itself.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.ImageLoader;
import com.samalife.user.R;

import java.util.ArrayList;

/**
 * This adapter used for selecting courier images.
 *
 */
public abstract class CourierImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> imageUrls;
    /**
     * Only the add button depends on this limit: once the list reaches this size the button is
     * hidden, but addImage itself does not check it.
     */
    private int maxImages = 3;
    private Context context;

    public CourierImageAdapter() {
        imageUrls = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // With no images, one placeholder row still exists so the add button has somewhere to
        // show; onBindViewHolder then hides that row's image and delete badge.
        if (imageUrls.isEmpty()) {
            return 1;
        } else {
            return imageUrls.size();
        }
    }

    public void addImage(String url) {
        imageUrls.add(url);
        notifyDataSetChanged();
    }

    public abstract void onAddClick();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CourierImageViewHolder viewHolder = (CourierImageViewHolder) holder;
        if(!imageUrls.isEmpty()){
            ImageLoader.with(context)
                    .load(imageUrls.get(position))
                    .into(viewHolder.imageView);
        }

        // Only the last row, or the placeholder row when the list is empty, carries the controls.
        // Example with two images: row 1 is last, so its image and badge show, and since 2 < 3 the
        // add button shows too, while row 0 has its add button hidden. With three images, row 2 is
        // last and its add button is hidden as well.
        if (imageUrls.size() - 1 == position || imageUrls.size() == 0) {
            if (imageUrls.size() == 0) {
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
            } else {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            }
            if (imageUrls.size() < maxImages) {
                viewHolder.addButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addButton.setVisibility(View.GONE);
            }
        } else {
            viewHolder.addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because the view holder constructor on the next line uses it to build the
        // delete badge, and binding uses it to load images.
        context = parent.getContext();
        return new CourierImageViewHolder(LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_courier_image, parent, false));
    }

    public ArrayList<String> getImageUrls(){
        // Returns the adapter's own list rather than a copy, so the caller sees deletions, and any
        // change the caller makes shows up on the next rebind.
        return imageUrls;
    }

    protected class CourierImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView, deleteButton, addButton;

        public CourierImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.ivProduct);
            deleteButton = itemView.findViewById(R.id.itemImageDelete);
            deleteButton.setImageDrawable(CommonUtils.buildIconBadge(context, R.drawable.ic_cross_small));
            addButton = itemView.findViewById(R.id.ivAddImage);
            deleteButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.itemImageDelete:
                    // Removes by the holder's current position and rebinds everything, so the add
                    // button moves to the new last row. A tap before that rebind (a second quick
                    // tap) has no position and removes nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        break;
                    }
                    imageUrls.remove(getAdapterPosition());
                    notifyDataSetChanged();
                    break;
                case R.id.ivAddImage:
                    onAddClick();
                    break;
            }
        }
    }
}
