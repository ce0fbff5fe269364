/*
 * Shows an editable cart as a sectioned list. Each CartProducts entry is a section, and each of
 * its CartProductItems is a row. The section header is a divider that is hidden on bind. Rows show
 * the name, details, quantity and a price followed by the currency of the OrderEdit singleton.
 * Changing quantity, removing an item and opening the item detail are not done here; each is
 * handed to the CartActionListener.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.fragment.CartActionListener;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.singleton.OrderEdit;
import com.veldedor.parser.DateParser;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.SectionedAdapter;
import com.samalife.user.R;

import java.util.ArrayList;

/**
 * Keeps the caller's list itself, not a copy, so section and row counts always come from its
 * current contents.
 */
public class CartEditAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {

    private CartActionListener listener;
    private ArrayList<CartProducts> carts;

    public CartEditAdapter(CartActionListener listener, ArrayList<CartProducts> carts) {
        this.listener = listener;
        this.carts = carts;
        DateParser.getInstance();
    }

    @Override
    public int getItemCountInSection(int section) {
        // A section's row count is the size of that cart's item list, so a cart with no items adds
        // no item rows.
        return carts.get(section).getItems().size();
    }

    @Override
    public int getSectionCount() {
        return carts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2: section row, -1: child row
        switch (viewType) {
            case -2:
                return new DividerHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_divider_horizontal, parent, false));
            case -1:
                return new CartProductItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_cart_product_item, parent, false));
            default:
                // Any view type other than the two sectioned ones yields null.
                return null;
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        DividerHolder hldr = (DividerHolder) holder;
        // The divider header is inflated but set to GONE, so it takes no space and sections run
        // together with no visible separator.
        hldr.itemView.setVisibility(View.GONE);
    }


    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, final int relativePosition, final int absolutePosition) {
        CartProductItemHolder hldr = (CartProductItemHolder) holder;
        final CartProductItems cpi = carts.get(groupPosition).getItems().get(relativePosition);
        hldr.name.setText(cpi.getItemName());
        hldr.description.setText(cpi.getDetails());
        // The price is the item's total including specifications, formatted, with the order
        // currency appended and no separator.
        String amount = CommonUtils.formatAmount(cpi.getTotalItemAndSpecificationPrice()) +
                OrderEdit.getInstance().getOrderCurrency();
        hldr.pricing.setText(amount);
        hldr.quantity.setText(String.valueOf(cpi.getQuantity()));

        // Stroke backgrounds are applied only while the listener still returns a context;
        // otherwise the buttons keep their layout background.
        if (listener.getContext() != null) {
            CommonUtils.applyStartStrokeBackground(listener.getContext(), hldr.increaseButton);
            CommonUtils.applyEndStrokeBackground(listener.getContext(), hldr.decreaseButton);
        }

        hldr.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On click, the item is looked up again from the group and row positions captured
                // at this bind and passed to the listener as an object.
                listener.increaseQuantity(carts.get(groupPosition).getItems().get(relativePosition));
            }
        });

        hldr.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.decreaseQuantity(carts.get(groupPosition).getItems().get(relativePosition));
            }
        });

        hldr.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is reported only by the pair of positions, not by the item object.
                listener.removeItem(groupPosition, relativePosition);
            }
        });

        hldr.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail request carries a new ProductDetail holding only the parent product's
                // name and unique id, along with the positions and the tapped item.
                ProductDetail productDetail = new ProductDetail();
                productDetail.setName(carts.get(groupPosition).getProductName());
                productDetail.setUniqueId(carts.get(groupPosition).getUniqueId());

                listener.openItemDetail(groupPosition, relativePosition,
                        carts.get(groupPosition).getItems().get(relativePosition), productDetail);
            }
        });

    }

    /**
     * Static holder: the increase and decrease controls are TextViews, and the remove control is
     * an ImageView.
     */
    protected static class CartProductItemHolder extends RecyclerView.ViewHolder {
        private final TextView name, description, pricing, increaseButton, decreaseButton, quantity;
        private final ImageView removeButton;

        public CartProductItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvCartProductName);
            description = itemView.findViewById(R.id.tvCartProductDescription);
            pricing = itemView.findViewById(R.id.tvCartProductPricing);
            decreaseButton = itemView.findViewById(R.id.btnDecrease);
            quantity = itemView.findViewById(R.id.tvItemQuantity);
            increaseButton = itemView.findViewById(R.id.btnIncrease);
            removeButton = itemView.findViewById(R.id.tvRemoveCartItem);
        }
    }

    protected static class DividerHolder extends RecyclerView.ViewHolder {

        public DividerHolder(View itemView) {
            super(itemView);
        }
    }
}
