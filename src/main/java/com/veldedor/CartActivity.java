package com.veldedor;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
     * A row's tap, with the product's name and id. Nothing opens: the product screen takes a store's
     * product item, which a cart row doesn't carry.
     */
    public void openProductDetail(int section, int row, CartProductItems item, ProductDetail productDetail) {
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
