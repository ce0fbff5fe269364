/*
 * Shows one store item with its image pager, its specification options, a live price and a
 * quantity stepper, then puts the item with its chosen options into the cart. onCreate reads the
 * store as a Parcelable and the product and item as Gson JSON, the form that intent writes them
 * in. In update mode the quantity starts at the existing cart line's quantity. Both option
 * callbacks end in updateItemPrice, which sums the selected flags stored on productItem's own
 * specification lists. The add button goes through addToCart, which may first ask to replace
 * another store's cart, and then putInCart, which hands the chosen options and the quantity to
 * bookingData and closes the screen.
 */
package com.veldedor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.veldedor.adapter.ProductImagePagerAdapter;
import com.veldedor.adapter.SpecificationAdapter;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.datamodels.ProductItem;
import com.veldedor.models.datamodels.SpecificationSubItem;
import com.veldedor.models.datamodels.Specifications;
import com.veldedor.models.datamodels.Store;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.ImageLoadHelper;
import com.samalife.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a store ("STORE_DETAIL", "PRODUCT_DETAIL" and "PRODUCT_ITEM" extras): its images, its
 * specifications to choose from, its price with the chosen options, and a quantity to add to the cart
 * ("UPDATE_ITEM": in place of the cart's line of this item, whose quantity it starts with).
 */
public class ProductSpecificationActivity extends BaseActivity {

    /**
     * The store's currency is appended to every price shown here, and the store goes with the line
     * into the cart.
     */
    public Store store;
    private ProductItem productItem;
    private ProductDetail productDetail;
    private boolean updateItem;
    /**
     * Starts at 1, and the decrease button never takes it below 1.
     */
    private int quantity = 1;
    private TextView quantityView;
    private SpecificationAdapter specificationAdapter;
    private TextView itemPriceView;

    /**
     * Opens the item of the store and product, in place of its cart line with isUpdateItem.
     */
    public static Intent intent(Context context, Store store, ProductDetail productDetail, ProductItem item, boolean isUpdateItem) {
        // The product and item travel as JSON strings and are parsed back in onCreate; only the
        // store goes as a Parcelable.
        Gson gson = new Gson();
        return new Intent(context, ProductSpecificationActivity.class)
                .putExtra("STORE_DETAIL", store)
                .putExtra("PRODUCT_DETAIL", gson.toJson(productDetail))
                .putExtra("PRODUCT_ITEM", gson.toJson(item))
                .putExtra("UPDATE_ITEM", isUpdateItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_specification);
        store = getIntent().getParcelableExtra("STORE_DETAIL");
        // Gson builds new objects here, so the selections made on this screen change this screen's
        // copy of the item, not the caller's.
        productItem = new Gson().fromJson(getIntent().getStringExtra("PRODUCT_ITEM"), ProductItem.class);
        productDetail = new Gson().fromJson(getIntent().getStringExtra("PRODUCT_DETAIL"), ProductDetail.class);
        updateItem = getIntent().getBooleanExtra("UPDATE_ITEM", false);
        if (updateItem) {
            // In update mode the starting quantity is taken from the cart line found by the
            // product and the item's name.
            quantity = CartProducts.findItem(bookingData.getCartProducts(), productDetail, productItem.getName()).getQuantity();
        }
        quantityView = findViewById(R.id.tvItemQuantity);
        quantityView.setText(String.valueOf(quantity));
        // One listener serves all three buttons; onClick tells them apart by view id.
        for (int id : new int[]{R.id.btnDecrease, R.id.btnIncrease, R.id.btnAddToCart}) {
            findViewById(id).setOnClickListener(this);
        }
        ((TextView) findViewById(R.id.tvProductName)).setText(productItem.getName());
        itemPriceView = findViewById(R.id.tvItemPrice);
        ViewPager imagePager = findViewById(R.id.vpProductImages);
        imagePager.setAdapter(new ProductImagePagerAdapter(this, productItem.getImageUrl(), R.layout.item_product_image, true, null));
        RecyclerView specificationList = findViewById(R.id.rcvSpecification);
        specificationList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets a new list holding the same Specifications objects, so the flags it
        // shows are the ones updateItemPrice and putInCart read.
        specificationAdapter = new SpecificationAdapter(this, new ArrayList<>(productItem.getSpecifications()));
        specificationList.setAdapter(specificationAdapter);
        // The first price already includes any options that arrive flagged as selected.
        updateItemPrice();
    }

    /**
     * Shows the tapped image full size in the device's viewer.
     */
    public void onProductImageClick(int position) {
        // The position indexes the same image URL list that the pager was built from.
        String url = productItem.getImageUrl().get(position);
        CommonUtils.openUrl(this, new ImageLoadHelper(this).buildImageUrl(url, null));
    }

    /**
     * A single choice: the chosen option is the only one selected in its section.
     */
    public void onSingleSpecificationSelected(int section, int itemPosition, int absolutePosition) {
        // The section indexes productItem's specification list, which is in the same order as the
        // adapter's list.
        List<SpecificationSubItem> options = productItem.getSpecifications().get(section).getList();
        for (int i = 0; i < options.size(); i++) {
            // For example, with three options and itemPosition 1, the flags become false, true,
            // false.
            options.get(i).setIsDefaultSelected(i == itemPosition);
        }
        // The whole list is redrawn so the option chosen before also shows as unselected.
        specificationAdapter.notifyDataSetChanged();
        updateItemPrice();
    }

    /**
     * Recomputes the price from the flags as they now stand, after a selection that was changed
     * outside onSingleSpecificationSelected.
     */
    public void onSpecificationSelectionChanged() {
        updateItemPrice();
    }

    /**
     * The item's price plus the price of every selected option.
     */
    private void updateItemPrice() {
        // For example, a base price of 10 with selected options of 1.5 and 2 gives 13.5, which is
        // shown formatted and followed by the store currency.
        double price = productItem.getPrice();
        for (Specifications specification : productItem.getSpecifications()) {
            for (SpecificationSubItem option : specification.getList()) {
                if (option.isIsDefaultSelected()) {
                    price += option.getPrice();
                }
            }
        }
        itemPriceView.setText(CommonUtils.formatAmount(price) + store.getCurrency());
    }

    /**
     * A cart holds one store's items: adding to another store's cart empties it first, once the user agrees.
     */
    private void addToCart() {
        // When the cart holds no other store's items, the item goes straight in without a dialog.
        if (!bookingData.isCartOfOtherStore(store)) {
            putInCart();
            return;
        }
        new CustomAlertDialog(this, getString(R.string.text_replace_cart), getString(R.string.msg_replace_cart),
                getString(R.string.text_cancel), getString(R.string.text_replace)) {
            @Override
            public void onLeftClick() {
                // Cancel leaves both the cart and this screen as they are.
                dismiss();
            }

            @Override
            public void onRightClick() {
                dismiss();
                // The cart is emptied only after the user agrees, and it is emptied before this
                // item goes in.
                bookingData.clearCart();
                putInCart();
            }
        }.show();
    }

    /**
     * The item with its chosen options and the quantity goes into the cart; back to the screen before.
     */
    private void putInCart() {
        List<Specifications> chosen = new ArrayList<>();
        for (Specifications specification : productItem.getSpecifications()) {
            // A section whose chosen copy has an empty option list is left out of the cart line.
            Specifications chosenOptions = specification.chosen();
            if (!chosenOptions.getList().isEmpty()) {
                chosen.add(chosenOptions);
            }
        }
        // updateItem is passed through so that the call takes the place of the cart line this
        // screen started from.
        bookingData.putCartItem(store, productDetail, new CartProductItems(productItem, chosen, quantity), updateItem);
        finish();
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDecrease:
                // For example, a quantity of 3 becomes 2, and a quantity of 1 stays at 1.
                quantity = Math.max(1, quantity - 1);
                quantityView.setText(String.valueOf(quantity));
                break;
            case R.id.btnIncrease:
                // There is no upper bound here.
                quantity++;
                quantityView.setText(String.valueOf(quantity));
                break;
            case R.id.btnAddToCart:
                addToCart();
                break;
            default:
                break;
        }
    }
}
