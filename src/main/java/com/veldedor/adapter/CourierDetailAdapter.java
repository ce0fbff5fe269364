/*
 * Shows a list of image paths as a read-only row of pictures. Each path is appended to a base URL,
 * taken from the "image.base.url" system property when that is set, and loaded into the row's
 * image view with a default banner as placeholder. The context used for loading is captured when a
 * view holder is created, so it is set before any row is bound.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.utils.ImageLoader;
import com.samalife.user.R;

import java.util.ArrayList;

public class CourierDetailAdapter extends RecyclerView.Adapter<CourierDetailAdapter.CourierViewHolder> {

    ArrayList<String> imageUrls;
    private Context context;

    public CourierDetailAdapter(ArrayList<String> list) {
        imageUrls = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound and onBindViewHolder never reads a
        // null list.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public void onBindViewHolder(CourierViewHolder holder, final int position) {
        if(!imageUrls.isEmpty()) {
            // The stored path is taken as relative: the request URL is the base URL followed
            // directly by the path, with nothing added between them.
            ImageLoader.with(context)
                    .load(System.getProperty("image.base.url", "https://api.delivery.example/") + imageUrls.get(position))
                    .placeholder(R.drawable.ic_default_banner)
                    .into(holder.courierImage);
        }
    }

    @Override
    public CourierViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new CourierViewHolder(LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_courier_detail, parent, false));
    }

    protected class CourierViewHolder extends RecyclerView.ViewHolder {
        ImageView courierImage;

        public CourierViewHolder(View itemView) {
            super(itemView);
            courierImage = itemView.findViewById(R.id.ivCourier);
        }
    }

}
