/*
 * Pages through product images for the specification screen. The session's show-image setting
 * decides both the page count and whether a page loads its image. With images on there is one page
 * per URL; with them off there is a single page of the bare layout. When the adapter is clickable,
 * tapping a page passes its position to the activity's onProductImageClick.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.veldedor.ProductSpecificationActivity;
import com.veldedor.utils.ImageLoadHelper;
import com.veldedor.utils.ImageLoader;
import com.veldedor.utils.SessionManager;
import com.samalife.user.R;

import java.util.List;

public class ProductImagePagerAdapter extends PagerAdapter {

    private List<String> imageUrls;
    private int layoutResId;
    private boolean clickable;
    private ImageLoadHelper imageHelper;
    private ProductSpecificationActivity activity;


    public ProductImagePagerAdapter(ProductSpecificationActivity activity, List<String> imageUrls,
                                    int layout, boolean clickable, String heightRatio) {
        this.imageUrls = imageUrls;
        this.activity = activity;
        layoutResId = layout;
        this.clickable = clickable;
        imageHelper = new ImageLoadHelper(activity);
    }

    /**
     * Removes the page view that instantiateItem returned as its key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * E.g. three URLs give 3 pages when images are shown and 1 when not; an empty list with images
     * shown gives 0.
     */
    @Override
    public int getCount() {
        return SessionManager.getInstance(activity).isShowProductImage() ? imageUrls.size() : 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The root of this layout is cast to ImageView below, so the given layout must have an
        // ImageView root.
        View mCurrentView = LayoutInflater.from(container.getContext()).inflate(layoutResId, container, false);

        if (SessionManager.getInstance(activity).isShowProductImage()) {
            ImageLoader.with(activity)
                    .load(imageHelper.buildImageUrl(imageUrls.get(position), ((ImageView) mCurrentView)))
                    .addListener(imageHelper.createRequestListener(((ImageView) mCurrentView), imageUrls.get(position)))
                    .dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.default_cat_background, null))
                    .error(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.default_cat_background, null))
                    .into(((ImageView) mCurrentView));
        }

        if (clickable)
            mCurrentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The setting is read again at tap time, so a page built while images were
                    // shown stops reacting once they are hidden.
                    if (SessionManager.getInstance(activity).isShowProductImage()) {
                        activity.onProductImageClick(position);
                    }
                }
            });
        container.addView(mCurrentView);
        return mCurrentView;
    }

    /**
     * instantiateItem returns the page view itself as its key, so identity is the match.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


}
