package com.veldedor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.veldedor.adapter.CartEditAdapter;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.singleton.OrderEdit;
import com.samalife.user.R;

import java.util.List;

/**
 * The order-items sheet: lists the items of the order being edited (OrderEdit) through
 * CartEditAdapter, whose rows call back here to change them.
 */
public class CartActionListener extends BottomSheetDialogFragment {

    private CartEditAdapter cartEditAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart_action, container, false);
        RecyclerView orderItems = view.findViewById(R.id.rcvOrderItems);
        orderItems.setLayoutManager(new LinearLayoutManager(getContext()));
        cartEditAdapter = new CartEditAdapter(this, OrderEdit.getInstance().getCartProducts());
        orderItems.setAdapter(cartEditAdapter);
        return view;
    }

    public void increaseQuantity(CartProductItems item) {
        item.setQuantity(item.getQuantity() + 1);
        cartEditAdapter.notifyDataSetChanged();
    }

    /**
     * The quantity stays at 1 at least; the remove button takes an item out.
     */
    public void decreaseQuantity(CartProductItems item) {
        if (item.getQuantity() > 1) {
            item.setQuantity(item.getQuantity() - 1);
            cartEditAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the item at the row of the section; a product left without items goes too.
     */
    public void removeItem(int section, int row) {
        List<CartProducts> cartProducts = OrderEdit.getInstance().getCartProducts();
        cartProducts.get(section).getItems().remove(row);
        if (cartProducts.get(section).getItems().isEmpty()) {
            cartProducts.remove(section);
        }
        cartEditAdapter.notifyDataSetChanged();
    }

    /**
     * A row's tap, with the product's name and id. The product screen is not part of this app
     * yet, so nothing opens.
     */
    public void openItemDetail(int section, int row, CartProductItems item, ProductDetail productDetail) {
    }
}
