/*
 * Lists a store's products as sections, one header per product with its items beneath, and
 * supports searching item names through Filterable. Counts and binding read the products field.
 * The filter keeps its own copy of the list as it was when getFilter built it, and publishing a
 * result swaps products for the filtered copies and rebinds. updateProducts installs a new list
 * and drops the filter, so the next getFilter copies the new list. Item taps go back to
 * StoreProductActivity, gated by its appState flag.
 */
package com.veldedor.adapter;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.StoreProductActivity;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.Product;
import com.veldedor.models.datamodels.ProductItem;
import com.veldedor.models.datamodels.SpecificationSubItem;
import com.veldedor.models.datamodels.Specifications;
import com.veldedor.parser.DateParser;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.ImageLoadHelper;
import com.veldedor.utils.ImageLoader;
import com.veldedor.utils.SectionSource;
import com.veldedor.utils.SectionedAdapter;
import com.veldedor.utils.SessionManager;
import com.samalife.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter used for showing product of store to user
 *
 */
public class StoreProductAdapter extends SectionedAdapter<RecyclerView.ViewHolder> implements Filterable, SectionSource.GroupHeaderChecker {
    /**
     * Supplies the store data (its currency), the app state flag that gates opening items, and the
     * method that opens a product's specification screen.
     */
    private final StoreProductActivity activity;
    private final ImageLoadHelper imageHelper;
    /**
     * A scratch list reused by the filter for one product at a time; it is only read between a
     * clear and the copy into a new product.
     */
    private final List<ProductItem> filteredItems;
    private final int cardHeight;
    private ProductFilter filter;
    private ArrayList<Product> products;
    private ArrayList<Product> filteredProducts;
    private int cardWidth;


    /**
     * Creates the adapter for all products.
     *
     * @param activity is pass current activity context.
     * @param products is pass list of products to show.
     */
    public StoreProductAdapter(StoreProductActivity activity, ArrayList<Product> products) {
        this.products = products;
        this.activity = activity;
        DateParser.getInstance();
        filteredItems = new ArrayList<>();
        filteredProducts = new ArrayList<>();
        imageHelper = new ImageLoadHelper(activity);
        final int padding = activity.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);
        final Resources resources = activity.getResources();
        this.cardWidth = resources.getDisplayMetrics().widthPixels;
        // Fits four cards across with five paddings around and between them. Example: a width of
        // 1080 and padding of 24 give (1080 - 120) / 4 = 240 px wide and 240 / 1.25 = 192 px high.
        cardWidth = (cardWidth - (padding * 5)) / 4;
        cardHeight = (int) (cardWidth / 1.25);
    }

    /**
     * Checks that view type is header or not
     *
     * @param type is pass to view type
     * @return boolean
     */

    @Override
    public boolean isHeader(int type) {
        // -2 is the section header view type
        return type == -2;
    }

    /**
     * This is use to apply filter on product
     *
     * @return ProductFilter
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            // Built on the first call after construction or updateProducts and reused after that,
            // so later searches run on that first snapshot rather than on the result of an earlier
            // search.
            filter = new ProductFilter(products);
        }
        return filter;
    }

    @Override
    public int getItemCountInSection(int section) {
        // Each product is one section, and its item count is the number of rows beneath its
        // header.
        return products.get(section).getItems().size();//Determine the count of items(row) in a specified section.
    }

    @Override
    public int getSectionCount() {
        return products.size();//Determine the count of sections in whole adapter.
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // -2: section header, -1: product item
        switch (viewType) {
            case -2:
                return new ProductHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_product_header, parent, false));
            case -1:
                return new ProductItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_product_item, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder header, int section) {
        ((ProductHeaderViewHolder) header).nameView.setText(products.get(section).getProductDetail().getName());
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        final ProductItemViewHolder itemHolder = (ProductItemViewHolder) holder;
        final List<ProductItem> items = products.get(section).getItems();
        final ProductItem item = items.get(relativePosition);
        // The store currency is written into the item object itself on each bind, not only into
        // the view.
        item.setCurrency(activity.storeData.getCurrency());
        // The image is shown only when the item has at least one URL and the session setting for
        // product images is on; otherwise it is hidden so the text takes the space. Only the first
        // URL is loaded.
        if (item.getImageUrl() != null && !item.getImageUrl().isEmpty() && SessionManager.getInstance(activity).isShowProductImage()) {
            itemHolder.productImage.getLayoutParams().height = cardHeight;
            itemHolder.productImage.getLayoutParams().width = cardWidth;
            itemHolder.productImage.setVisibility(View.VISIBLE);
            ImageLoader.with(activity)
                    .load(imageHelper.buildImageUrl(item.getImageUrl().get(0), itemHolder.productImage))
                    .addListener(imageHelper.createRequestListener(itemHolder.productImage, item.getImageUrl().get(0)))
                    .dontAnimate()
                    .error(AppCompatResources.getDrawable(activity, R.drawable.ic_default_banner))
                    .placeholder(AppCompatResources.getDrawable(activity, R.drawable.ic_default_banner))
                    .into(itemHolder.productImage);
        } else {
            itemHolder.productImage.setVisibility(View.GONE);
        }

        itemHolder.nameView.setText(item.getName());
        itemHolder.descriptionView.setText(String.valueOf(item.getDetails()));

        // A positive price is shown as it is. Otherwise the price is the sum of the
        // default-selected choices across all specifications: defaults of 2.5 in one and 1.0 in
        // another show 3.5, and with no defaults the row shows 0.
        if (item.getPrice() > 0) {
            itemHolder.priceView.setText(CommonUtils.formatAmount(item.getPrice()) + activity.storeData.getCurrency());
        } else {
            double defPrice = 0;
            for (Specifications specification : item.getSpecifications()) {
                for (SpecificationSubItem subItem : specification.getList()) {
                    if (subItem.isIsDefaultSelected()) {
                        defPrice = defPrice + subItem.getPrice();
                    }
                }
            }
            itemHolder.priceView.setText(CommonUtils.formatAmount(defPrice) + activity.storeData.getCurrency());
        }
        itemHolder.priceView.setVisibility(View.VISIBLE);

        // The last item of a section has no divider, since what follows is a header or the end of
        // the list.
        if (items.size() - 1 == relativePosition) {
            itemHolder.divider.setVisibility(View.GONE);
        } else {
            itemHolder.divider.setVisibility(View.VISIBLE);
        }
        // Opens only while appState.isItemOpenAllowed() is true. The flag is cleared first, so further
        // taps do nothing until it is set again.
        holder.itemView.setOnClickListener(v -> {
            if (activity.appState.isItemOpenAllowed()) {
                activity.appState.setItemOpenAllowed(false);
                Product product = products.get(section);
                activity.openProductSpecification(product.getProductDetail(), item, holder.itemView, false);
            }
        });

        // A positive pre-offer price is shown next to the price, struck through by the flag set in
        // the holder; a price of zero or less hides it.
        if (item.getItemPriceWithoutOffer() > 0) {
            itemHolder.priceWithoutOfferView.setText(CommonUtils.formatAmount(item.getItemPriceWithoutOffer()) + activity.storeData.getCurrency());
            itemHolder.priceWithoutOfferView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.priceWithoutOfferView.setVisibility(View.GONE);
        }
    }

    // this class is used for product search...
    private class ProductFilter extends Filter {

        private final ArrayList<Product> products;

        ProductFilter(ArrayList<Product> products) {
            super();
            synchronized (this) {
                this.products = new ArrayList<>();
                // The list is copied so that later changes to the adapter's products field,
                // including swapping it for filter results, do not change what is searched.
                this.products.addAll(products);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final String filterPatternString = constraint == null ? "" : constraint.toString();
            final FilterResults results = new FilterResults();
            // filteredProducts is a new list on each run, as the last result may be the list the
            // adapter shows; publishResults alone puts it on show, on the main thread.
            // filteredItems is cleared for each product.
            filteredProducts = new ArrayList<>();

            for (int i = 0; i < products.size(); i++) {
                filteredItems.clear();
                // Products for which isProductFiltered is false are left out of every result,
                // whatever the query.
                if (products.get(i).isProductFiltered()) {
                    // An empty or null query keeps all items of each eligible product.
                    if (TextUtils.isEmpty(constraint)) {
                        filteredItems.addAll(products.get(i).getItems());
                    } else {
                        for (ProductItem item : products.get(i).getItems()) {
                            // This is a case-insensitive substring match on the item name: the
                            // query "ban" keeps both "Banana" and "Urban Salad".
                            if (item.getName().toUpperCase().contains(filterPatternString.toUpperCase())) {
                                filteredItems.add(item);
                            }
                        }
                    }
                    // Products with no matching item are dropped, so no empty header is shown.
                    // Each product that is kept is a copy whose item list is replaced by the
                    // matches.
                    if (!filteredItems.isEmpty()) {
                        final Product filteredProduct = products.get(i).copy();
                        filteredProduct.getItems().clear();
                        filteredProduct.getItems().addAll(filteredItems);
                        filteredProducts.add(filteredProduct);
                    }
                }
            }
            results.count = filteredProducts.size();
            results.values = filteredProducts;
            return results;
        }


        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // This runs on the main thread, so products is only swapped there; the count in
            // results is not used.
            StoreProductAdapter.this.products = (ArrayList<Product>) results.values;
            notifyDataSetChanged();
        }

    }


    protected static class ProductItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView productImage;
        private final CustomFontTextViewTitle nameView, priceView,priceWithoutOfferView;
        private final CustomFontTextView descriptionView;
        private final View divider;

        public ProductItemViewHolder(final View itemView) {
            super(itemView);
            CustomFontTextView offerView;
            productImage = itemView.findViewById(R.id.ivProductImage);
            nameView = itemView.findViewById(R.id.tvProductName);
            descriptionView = itemView.findViewById(R.id.tvProductDescription);
            priceView = itemView.findViewById(R.id.tvProductPricing);
            priceWithoutOfferView = itemView.findViewById(R.id.tvProductPricingWithoutOffer);
            priceWithoutOfferView.setPaintFlags(priceWithoutOfferView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            divider = itemView.findViewById(R.id.viewDivProductItem);
            offerView = itemView.findViewById(R.id.tvProductOffer);
        }
    }


    protected static class ProductHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        public ProductHeaderViewHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvStoreProductName);
        }
    }

    /**
     * This does not call notifyDataSetChanged, so the caller must trigger the rebind. Clearing the
     * filter makes the next getFilter copy this new list.
     */
    public void updateProducts(ArrayList<Product> products) {
        this.products = products;
        filter = null;
    }
}
