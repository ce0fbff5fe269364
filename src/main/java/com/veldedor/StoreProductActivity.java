package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.google.gson.Gson;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.datamodels.ProductItem;
import com.veldedor.models.datamodels.Store;
import com.samalife.user.R;

/**
 * A store's products, for the store passed as the "STORE_DETAIL" extra. Its product list opens one item
 * at a time on the specification screen: appState lets a tap through until the screen shows again.
 */
public class StoreProductActivity extends BaseActivity {

    public Store storeData;
    public final AppState appState = new AppState();

    /**
     * Whether the screen takes a tap that opens an item.
     */
    public static class AppState {
        private boolean application = true;

        public boolean isApplication() {
            return application;
        }

        public void setApplication(boolean application) {
            this.application = application;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_product);
        storeData = getIntent().getParcelableExtra("STORE_DETAIL");
    }

    @Override
    protected void onResume() {
        super.onResume();
        appState.setApplication(true);
    }

    /**
     * Opens the item's specification screen, growing from the tapped row; isUpdateItem travels with it.
     */
    public void openProductSpecification(ProductDetail productDetail, ProductItem item, View sharedView, boolean isUpdateItem) {
        Gson gson = new Gson();
        Intent intent = new Intent(this, ProductSpecificationActivity.class);
        intent.putExtra("STORE_DETAIL", storeData);
        intent.putExtra("PRODUCT_DETAIL", gson.toJson(productDetail));
        intent.putExtra("PRODUCT_ITEM", gson.toJson(item));
        intent.putExtra("UPDATE_ITEM", isUpdateItem);
        startActivity(intent, ActivityOptionsCompat.makeScaleUpAnimation(sharedView, 0, 0,
                sharedView.getWidth(), sharedView.getHeight()).toBundle());
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
