package com.veldedor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.veldedor.adapter.ProductImagePagerAdapter;
import com.veldedor.adapter.SpecificationAdapter;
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
 * One item of a store ("STORE_DETAIL" and "PRODUCT_ITEM" extras): its images, its specifications to
 * choose from, and its price with the chosen options.
 */
public class ProductSpecificationActivity extends BaseActivity {

    public Store store;
    private ProductItem productItem;
    private SpecificationAdapter specificationAdapter;
    private TextView itemPriceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_specification);
        store = getIntent().getParcelableExtra("STORE_DETAIL");
        productItem = new Gson().fromJson(getIntent().getStringExtra("PRODUCT_ITEM"), ProductItem.class);
        ((TextView) findViewById(R.id.tvProductName)).setText(productItem.getName());
        itemPriceView = findViewById(R.id.tvItemPrice);
        ViewPager imagePager = findViewById(R.id.vpProductImages);
        imagePager.setAdapter(new ProductImagePagerAdapter(this, productItem.getImageUrl(), R.layout.item_product_image, true, null));
        RecyclerView specificationList = findViewById(R.id.rcvSpecification);
        specificationList.setLayoutManager(new LinearLayoutManager(this));
        specificationAdapter = new SpecificationAdapter(this, new ArrayList<>(productItem.getSpecifications()));
        specificationList.setAdapter(specificationAdapter);
        updateItemPrice();
    }

    /**
     * Shows the tapped image full size in the device's viewer.
     */
    public void onProductImageClick(int position) {
        String url = productItem.getImageUrl().get(position);
        CommonUtils.openUrl(this, new ImageLoadHelper(this).buildImageUrl(url, null));
    }

    /**
     * A single choice: the chosen option is the only one selected in its section.
     */
    public void onSingleSpecificationSelected(int section, int itemPosition, int extra) {
        List<SpecificationSubItem> options = productItem.getSpecifications().get(section).getList();
        for (int i = 0; i < options.size(); i++) {
            options.get(i).setIsDefaultSelected(i == itemPosition);
        }
        specificationAdapter.notifyDataSetChanged();
        updateItemPrice();
    }

    public void onSpecificationSelectionChanged() {
        updateItemPrice();
    }

    /**
     * The item's price plus the price of every selected option.
     */
    private void updateItemPrice() {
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

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
