/*
 * Shows product groups as image-and-name tiles in a RecyclerView and tracks one chosen tile. The
 * constructor sizes every image once from the screen width. Binding loads each group's image
 * through the image helper and draws the chosen tile's name bold in the selected color. A tap goes
 * through selectCategory, which stores the position, rebinds all rows and then calls the subclass
 * hook onCategorySelected.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.ProductGroup;
import com.veldedor.utils.AppColors;
import com.veldedor.utils.ImageLoadHelper;
import com.veldedor.utils.ImageLoader;
import com.samalife.user.R;

import java.util.ArrayList;

public abstract class ProductCategoryAdapter extends RecyclerView.Adapter<ProductCategoryAdapter.CategoryViewHolder> {

    /**
     * The list passed in is used as is, and its size is the row count.
     */
    private ArrayList<ProductGroup> categories;
    private ImageLoadHelper imageHelper;
    private Context context;
    /**
     * -1 means no tile is chosen, so every name is drawn normal.
     */
    private int selectedPosition = -1;
    private int itemWidth;
    private int itemHeight;

    public ProductCategoryAdapter(Context context, ArrayList<ProductGroup>
            categories) {
        this.context = context;
        this.categories = categories;
        imageHelper = new ImageLoadHelper(context);
        // Example: a 1080 px wide screen with 16 px padding gives (1080 - 80) / 4 = 250 px wide
        // and 250 / 1.25 = 200 px high.
        int paddingWidth = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);
        itemWidth = context.getResources().getDisplayMetrics().widthPixels;
        itemWidth = (itemWidth - (paddingWidth * 5)) / 4; //5, there will be total 5 padding
        double aspectRatio = 1.25;
        itemHeight = (int) (itemWidth / aspectRatio);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * The id is the row position itself.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        // The fixed size is set on every bind, before any image load into the view.
        holder.categoryImage.getLayoutParams().height = itemHeight;
        holder.categoryImage.getLayoutParams().width = itemWidth;
        // A tag on the name view marks the category whose image load has already started in this
        // holder, so the load runs once per category shown, and again when a recycled holder
        // shows another one.
        if (holder.categoryName.getTag() != categories.get(position)) {
            ImageLoader.with(context)
                    .load(imageHelper.buildImageUrl(categories.get(position).getImageUrl(), holder.categoryImage))
                    .addListener(imageHelper.createRequestListener(holder.categoryImage, categories.get(position).getImageUrl()))
                    .dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.default_cat_background, null))
                    .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.default_cat_background, null))
                    .into(holder.categoryImage);

            // The tag check compares references, so another ProductGroup object with the same
            // content still starts a new load.
            holder.categoryName.setTag(categories.get(position));
        }
        holder.categoryName.setText(categories.get(position).getName());

        // Both branches set color and weight, so a recycled holder never keeps the bold look of a
        // tile chosen earlier.
        if (selectedPosition == position) {
            holder.categoryName.setTextColor(AppColors.selectedTextColor);
            holder.categoryName.setFontStyle(context, Typeface.BOLD);
        } else {
            holder.categoryName.setTextColor(AppColors.getTextColor(context));
            holder.categoryName.setFontStyle(context, Typeface.NORMAL);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_category, parent, false));
    }

    /**
     * Called after the rows have been rebound with the new selection.
     */
    public abstract void onCategorySelected(int position);

    /**
     * Rebinding every row is what returns the old tile to normal and makes the new one bold; only
     * then is the hook told.
     */
    public void selectCategory(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
        onCategorySelected(position);
    }

    protected class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView categoryImage;
        CustomFontTextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryImage = itemView.findViewById(R.id.ivCategory);
            categoryName = itemView.findViewById(R.id.tvCategoryName);
            // The whole tile view takes the tap, not just the image or the name.
            itemView.setOnClickListener(v -> onItemClick(v));

        }

        private void onItemClick(View view) {
            // A tap while the list is rebound after a choice has no position and chooses nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            selectCategory(getAdapterPosition());
        }

    }
}
