package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.veldedor.adapter.CartAdapter;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.ProductDetail;
import com.samalife.user.R;


/**
 * The cart: the booking's items per store through CartAdapter, whose rows change quantities and
 * remove items here.
 */
public class CartActivity extends BaseActivity {

    private CartAdapter cartAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        RecyclerView cartList = findViewById(R.id.rcvCart);
        cartList.setLayoutManager(new LinearLayoutManager(this));
        cartAdapter = new CartAdapter(this, bookingData.getCartProducts());
        cartList.setAdapter(cartAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cartAdapter.notifyDataSetChanged();
    }

    public void increaseQuantity(CartProductItems item) {
        item.setQuantity(item.getQuantity() + 1);
        cartAdapter.notifyDataSetChanged();
    }

    public void decreaseQuantity(CartProductItems item) {
        if (item.decreaseQuantity()) {
            cartAdapter.notifyDataSetChanged();
        }
    }

    public void removeItem(int section, int row) {
        CartProducts.removeItem(bookingData.getCartProducts(), section, row);
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * A row's tap, with the product's name and id, opens its item again as it was chosen on the product screen,
     * whose "Add to cart" then replaces this row; a row the app didn't add from a store's item opens nothing.
     */
    public void openProductDetail(int section, int row, CartProductItems item, ProductDetail productDetail) {
        if (item.getProductItem() != null) {
            Gson gson = new Gson();
            startActivity(new Intent(this, ProductSpecificationActivity.class)
                    .putExtra("STORE_DETAIL", bookingData.getCartStore())
                    .putExtra("PRODUCT_DETAIL", gson.toJson(productDetail))
                    .putExtra("PRODUCT_ITEM", gson.toJson(item.getProductItem()))
                    .putExtra("UPDATE_ITEM", true));
        }
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
