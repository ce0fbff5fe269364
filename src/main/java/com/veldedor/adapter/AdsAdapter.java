/*
 * Shows ad images in a RecyclerView and passes a tapped ad to the subclass through onAdClicked.
 * The constructor works out one item width and height from the screen width. onCreateViewHolder
 * inflates a row and wires its tap once. onBindViewHolder applies those sizes to the image and
 * loads the picture for the ad at that position.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.models.datamodels.Ads;
import com.veldedor.utils.ImageLoadHelper;
import com.veldedor.utils.ImageLoader;
import com.samalife.user.R;

import java.util.List;

public abstract class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdViewHolder> {

    private Context context;
    private List<Ads> ads;
    private ImageLoadHelper imageHelper;
    private int itemWidth, itemHeight;

    public AdsAdapter(Context context, List<Ads> ads, boolean widthOnly) {
        this.ads = ads;
        this.context = context;
        this.imageHelper = new ImageLoadHelper(context);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);
        itemWidth = context.getResources().getDisplayMetrics().widthPixels;
        itemWidth -= padding;
        // Compound assignment divides as a double and truncates back to int. For example, a 1080
        // px screen with 32 px padding gives (1080 - 32) / 2.5 = 419.2, so 419, and the height
        // becomes 419 / 1.25 = 335.
        itemWidth /= 2.5D;
        itemHeight = (int) (itemWidth / 1.25);
    }


    @Override
    public int getItemCount() {
        // A null list is reported as zero items instead of throwing.
        return ads == null ? 0 : ads.size();
    }


    @Override
    public void onBindViewHolder(AdViewHolder viewHolder, int position) {

        // Every bind sets the size again, so a recycled row always gets the computed dimensions.
        viewHolder.adImage.getLayoutParams().height = itemHeight;
        viewHolder.adImage.getLayoutParams().width = itemWidth;
        ImageLoader.with(context)
                .load(imageHelper.buildImageUrl(ads.get(position).getImageUrl(), viewHolder.adImage))
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.no_service, null))
                .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.no_service, null))
                .into(viewHolder.adImage);

    }


    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_ads, viewGroup, false);
        return new AdViewHolder(view);
    }

    public abstract void onAdClicked(Ads ads);

    public class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView adImage;

        public AdViewHolder(View view) {
            super(view);

            adImage = view.findViewById(R.id.ivAddImage);
            // The listener is set once per holder. The ad is looked up only when tapped, by the
            // holder's current adapter position, so a recycled row reports the ad it shows now.
            view.setOnClickListener(this::onAdItemTapped);

        }

        private void onAdItemTapped(View view) {
            onAdClicked(ads.get(getAdapterPosition()));
        }
    }
}
