/*
 * Lists products with a check box each, so the user can mark which ones are filtered. Binding
 * copies each product's flag onto its box. Toggling a box writes the new state back onto the
 * product at that holder's position, so the shared products list holds the choices.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontCheckBox;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Product;
import com.samalife.user.R;

import java.util.ArrayList;

public class ProductFilterAdapter extends RecyclerView.Adapter<ProductFilterAdapter.ProductFilterViewHolder> {


    /**
     * May be null, in which case the count is 0.
     */
    private ArrayList<Product> products;


    public ProductFilterAdapter(ArrayList<Product> products) {
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(ProductFilterViewHolder holder, int position) {
        holder.nameView.setText(products.get(position).getProductDetail().getName());
        holder.checkBox.setChecked(products.get(position).isProductFiltered());

    }
    @Override
    public ProductFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductFilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_filter, parent, false));
    }

    protected class ProductFilterViewHolder extends RecyclerView.ViewHolder {
        private final CustomFontTextView nameView;
        private final CustomFontCheckBox checkBox;

        public ProductFilterViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvProductNameFilter);
            checkBox = itemView.findViewById(R.id.rbSelectProductFilter);

            // Attached once per holder; the product is looked up by the current adapter position
            // on every change, so the listener follows whichever row the holder shows.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    products.get(getAdapterPosition()).setProductFiltered(isChecked);
                }
            });
        }
    }
}
