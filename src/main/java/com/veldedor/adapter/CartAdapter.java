/*
 * Renders the cart as sections, one per CartProducts entry, each listing that product's
 * CartProductItems with name, details, price, quantity and buttons. Section headers are built from
 * the divider layout and hidden on bind, so only the item rows show. Quantity buttons, the remove
 * button and row taps call back into CartActivity, which makes any change to the cart, since the
 * adapter only reads the list it was given.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.CartActivity;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.parser.DateParser;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.SectionedAdapter;
import com.samalife.user.R;

import java.util.ArrayList;

/**
 * <h1>CartAdapter</h1>
 * Adapter to handle sectioned Visible Rows dynamically
 */
public class CartAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {
    private ArrayList<CartProducts> cartProducts;
    private CartActivity activity;
    /**
     * <h2>CartAdapter</h2>
     * constructor for cart Adapter
     */
    public CartAdapter(CartActivity activity, ArrayList<CartProducts> cartProducts) {
        this.activity = activity;
        this.cartProducts = cartProducts;
        DateParser.getInstance();
    }

    /**
     * Both section and per-section counts read the live list, so a product whose item list is
     * empty adds no item rows.
     */
    @Override
    public int getItemCountInSection(int groupPosition) {
        return cartProducts.get(groupPosition).getItems().size();
    }

    @Override
    public int getSectionCount() {
        return cartProducts.size();
    }

    /**
     * <h2>onCreateViewHolder</h2>
     * method that creates the view holder for the given view type
     * (-1 for cart items, -2 for dividers)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type -1 inflates a cart item row and -2 a divider. Header binds cast their holder to
        // DividerViewHolder, so the header type must be one that yields a divider here.
        if (type == -1) {
            viewHolder = new CartAdapter.CartItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cart_product_item, parent, false));
        } else if (type == -2) {
            viewHolder = new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_divider_horizontal, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // The header row is inflated but set to GONE, so sections follow one another with no
        // visible title between them.
        DividerViewHolder dividerHolder = (DividerViewHolder) holder;
        dividerHolder.itemView.setVisibility(View.GONE);
    }


    /**
     * <h2>onBindItemViewHolder</h2>
     * method that binds a cart item view and fills it with particular data
     *
     * @param holder           - item holder
     * @param groupPosition    - section position
     * @param relativePosition - item position in the section
     */
    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int groupPosition, final int relativePosition, int absolutePosition) {
        CartItemViewHolder itemViewHolder = (CartItemViewHolder) holder;
        // groupPosition selects the product section and relativePosition the item within that
        // section's list.
        CartProductItems item = cartProducts.get(groupPosition).getItems().get(relativePosition);
        itemViewHolder.productName.setText(item.getItemName());
        itemViewHolder.description.setText(item.getDetails());
        // Show detail price
        String priceTag = CommonUtils.formatAmount(item.getTotalItemAndSpecificationPrice()) + CurrentBooking.getInstance().getCartCurrency();
        // The formatted total for the item and its specifications is followed directly by the cart
        // currency, with no space between them.
        itemViewHolder.pricing.setText(priceTag);

        itemViewHolder.quantity.setText(String.valueOf(item.getQuantity()));
        CommonUtils.applyStartStrokeBackground(activity, itemViewHolder.increaseButton);
        CommonUtils.applyEndStrokeBackground(activity, itemViewHolder.decreaseButton);

        // Each bind replaces the listeners, which capture this bind's section and item positions.
        // Increase and decrease look the item up again at click time and hand CartActivity the
        // item object itself.
        itemViewHolder.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.increaseQuantity(cartProducts.get(groupPosition).getItems().get(relativePosition));
            }
        });
        itemViewHolder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.decreaseQuantity(cartProducts.get(groupPosition).getItems().get(relativePosition));
            }
        });

        itemViewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the quantity buttons, removal passes the two positions, so CartActivity
                // locates the entry by index.
                activity.removeItem(groupPosition, relativePosition);
            }
        });

        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the section's product name and unique id are copied into a fresh
                // ProductDetail. The activity also receives both positions and the tapped item.
                ProductDetail details = new ProductDetail();
                details.setName(cartProducts.get(groupPosition).getProductName());
                details.setUniqueId(cartProducts.get(groupPosition).getUniqueId());
                activity.openProductDetail(groupPosition,relativePosition,cartProducts.get(groupPosition).getItems().get(relativePosition), details);
            }
        });


    }

    /**
     * A plain holder with no fields, used for the divider rows and, through
     * onBindHeaderViewHolder, for the hidden section headers.
     */
    protected class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * <h1>CartItemViewHolder</h1>
     */
    protected static class CartItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder only keeps view references; every listener and value is set in
         * onBindItemViewHolder on each bind.
         */
        private final TextView productName;
        private final TextView description;
        private final TextView pricing;
        private final TextView quantity;
        private final TextView decreaseButton;
        private final TextView increaseButton;
        private final ImageView removeButton;


        /**
         * <h2>CartItemViewHolder</h2>
         * method for setting view to its particular view
         *
         * @param itemView - view
         */
        public CartItemViewHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.tvCartProductName);
            description = itemView.findViewById(R.id.tvCartProductDescription);
            pricing = itemView.findViewById(R.id.tvCartProductPricing);
            decreaseButton = itemView.findViewById(R.id.btnDecrease);
            quantity = itemView.findViewById(R.id.tvItemQuantity);
            increaseButton = itemView.findViewById(R.id.btnIncrease);
            removeButton = itemView.findViewById(R.id.tvRemoveCartItem);
            itemView.findViewById(R.id.viewDivProductItem);
        }
    }
}
