/*
 * Shows a cart as one section per product. The product-name header is hidden and collapsed. The
 * single child row hosts a nested list of that product's items, built with
 * CartProductItemsAdapter. View types follow the sectioned convention of -2 for headers and -1 for
 * rows, and isHeader reports this to SectionSource.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.utils.SectionedAdapter;
import com.veldedor.utils.SectionSource;
import com.samalife.user.R;

import java.util.List;

public class CartProductsAdapter extends SectionedAdapter<RecyclerView.ViewHolder> implements SectionSource.GroupHeaderChecker {


    private List<CartProducts> products;
    private Context context;
    private String currency;

    public CartProductsAdapter(Context context, List<CartProducts> products, String currency, boolean showImages) {
        this.products = products;
        this.context = context;
        this.currency = currency;
    }
    
    @Override
    public boolean isHeader(int type) {
        // Only the -2 section-row type counts as a header.
        return (type == -2);
    }

    @Override
    public int getItemCountInSection(int section) {
        // One child row per product: the nested items list.
        return 1;
    }

    @Override
    public int getSectionCount() {
        return products.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2: section row, -1: child row
        switch (viewType) {
            case -2:
                return new ProductNameHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_store_product_header, parent, false));
            case -1:
                return new ItemsListHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_recyclerview, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ProductNameHolder viewHolder = (ProductNameHolder) holder;
        viewHolder.productName.setText(products.get(position).getProductName());
        // The name is still set and made focusable, but GONE together with zero height means the
        // header takes no space.
        viewHolder.productName.setFocusable(true);
        viewHolder.productName.setVisibility(View.GONE);
        viewHolder.productName.getLayoutParams().height = 0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, final int relativePosition, final int absolutePosition) {
        ItemsListHolder viewHolder = (ItemsListHolder) holder;
        // A new items adapter is made on each bind with false passed for images, so the nested
        // rows never load item images.
        CartProductItemsAdapter itemsAdapter = new CartProductItemsAdapter(context, products.get(groupPosition).getItems(), currency, false);
        viewHolder.itemsList.setAdapter(itemsAdapter);
    }

    protected class ProductNameHolder extends RecyclerView.ViewHolder {
        TextView productName;

        public ProductNameHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.tvStoreProductName);
        }
    }

    /**
     * Inner class, so it can use the adapter's context for the layout manager.
     */
    protected class ItemsListHolder extends RecyclerView.ViewHolder {
        RecyclerView itemsList;

        public ItemsListHolder(View itemView) {
            super(itemView);
            itemsList = itemView.findViewById(R.id.recyclerView);
            // The layout manager is set once, when the holder is built; binds only swap the
            // adapter.
            RecyclerView.LayoutManager listLayoutManager = new LinearLayoutManager(context);
            itemsList.setLayoutManager(listLayoutManager);
        }
    }
}
