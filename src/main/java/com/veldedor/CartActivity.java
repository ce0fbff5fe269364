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

import java.util.List;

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

    /**
     * The quantity stays at 1 at least; the remove button takes an item out.
     */
    public void decreaseQuantity(CartProductItems item) {
        if (item.getQuantity() > 1) {
            item.setQuantity(item.getQuantity() - 1);
            cartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the item at the row of the section; a store left without items goes too.
     */
    public void removeItem(int section, int row) {
        List<CartProducts> cartProducts = bookingData.getCartProducts();
        cartProducts.get(section).getItems().remove(row);
        if (cartProducts.get(section).getItems().isEmpty()) {
            cartProducts.remove(section);
        }
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * A row's tap, with the product's name and id. The product screen is not part of this app
     * yet, so nothing opens.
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
