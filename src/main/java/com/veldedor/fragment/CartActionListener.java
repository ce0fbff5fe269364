/*
 * Edits the items of the order held by the OrderEdit singleton. onCreateView builds the list and
 * gives its adapter this fragment and the singleton's cart product list. Each change method alters
 * that data in place and then redraws the whole adapter. The change methods use the adapter that
 * onCreateView creates, so they must not be called before the view exists.
 */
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


/**
 * The order-items sheet: lists the items of the order being edited (OrderEdit) through
 * CartEditAdapter, whose rows call back here to change them.
 */
public class CartActionListener extends BottomSheetDialogFragment {

    /**
     * This is created in onCreateView. Every change method redraws through it.
     */
    private CartEditAdapter cartEditAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart_action, container, false);
        RecyclerView orderItems = view.findViewById(R.id.rcvOrderItems);
        orderItems.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list passed here is the same one that removeItem changes through getCartProducts().
        // The adapter is only told to redraw afterwards.
        cartEditAdapter = new CartEditAdapter(this, OrderEdit.getInstance().getCartProducts());
        orderItems.setAdapter(cartEditAdapter);
        return view;
    }

    public void increaseQuantity(CartProductItems item) {
        // setQuantity also recomputes the line total, so the row's price follows. No upper limit
        // is checked.
        item.setQuantity(item.getQuantity() + 1);
        cartEditAdapter.notifyDataSetChanged();
    }

    public void decreaseQuantity(CartProductItems item) {
        // At quantity 1 or less, decreaseQuantity leaves the line as it is and returns false, so
        // there is nothing to redraw.
        if (item.decreaseQuantity()) {
            cartEditAdapter.notifyDataSetChanged();
        }
    }

    public void removeItem(int section, int row) {
        // Section and row are positions in the product groups and their lines. Removing a group's
        // last line drops the group, which moves later groups up one place, so the whole list is
        // redrawn rather than one row.
        CartProducts.removeItem(OrderEdit.getInstance().getCartProducts(), section, row);
        cartEditAdapter.notifyDataSetChanged();
    }

    /**
     * A row's tap, with the product's name and id. Nothing opens: the product screen takes a store's
     * product item, which a cart row doesn't carry.
     */
    public void openItemDetail(int section, int row, CartProductItems item, ProductDetail productDetail) {
    }
}
