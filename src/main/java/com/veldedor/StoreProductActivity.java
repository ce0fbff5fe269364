/*
 * Loads a store's product groups from the server and shows them as a horizontal category strip
 * above a grouped product list, together with the store's status, hours, rating and cart count.
 * onCreate builds both adapters over the productGroups and products fields and then calls
 * fetchStoreProducts. Its reply fills those same lists in showStore, so the adapters only need to
 * be notified. A category tap scrolls to the position from sectionPosition, which repeats the
 * product adapter's filter rule using the last query from openProductFilter. onResume allows item
 * taps again through appState and recounts the cart.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.adapter.ProductCategoryAdapter;
import com.veldedor.adapter.StoreProductAdapter;
import com.veldedor.adapter.StoreTimeAdapter;
import com.veldedor.animation.HeightAnimation;
import com.veldedor.animation.ScaleAnimationAdapter;
import com.veldedor.component.ProductFilterDialog;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.Product;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.datamodels.ProductGroup;
import com.veldedor.models.datamodels.ProductItem;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.responsemodels.StoreProductResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.samalife.user.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A store's products, for the store passed as the "STORE_DETAIL" extra: its product groups as categories above
 * the list of their products, the product filter, whether the store is open and its hours, its rating (which
 * opens its reviews) and the cart. Its product list opens one item at a time on the specification screen:
 * appState lets a tap through until the screen shows again.
 */
public class StoreProductActivity extends BaseActivity {

    /**
     * Tag for the logged exceptions of this screen.
     */
    public static final String TAG = StoreProductActivity.class.getName();

    public Store storeData;
    /**
     * onResume is the only place here that writes it, and it always sets it back to true.
     */
    public final AppState appState = new AppState();
    /**
     * Both lists are shared by reference with the adapters; they start empty and are filled by
     * showStore.
     */
    private final ArrayList<ProductGroup> productGroups = new ArrayList<>();
    private final ArrayList<Product> products = new ArrayList<>();
    private StoreProductAdapter storeProductAdapter;
    private ProductCategoryAdapter categoryAdapter;
    private ProductFilterDialog productFilterDialog;
    private RecyclerView productList;
    private View storeTimePanel;
    private RecyclerView storeTimeList;
    private TextView cartView;
    /**
     * The last query applied in the filter dialog; the dialog opens with it, and sectionPosition
     * matches item names against it.
     */
    private String filterQuery = "";

    /**
     * Whether the screen takes a tap that opens an item.
     */
    public static class AppState {
        /**
         * Starts true, so the first tap can open an item.
         */
        private boolean itemOpenAllowed = true;

        public boolean isItemOpenAllowed() {
            return itemOpenAllowed;
        }

        public void setItemOpenAllowed(boolean itemOpenAllowed) {
            this.itemOpenAllowed = itemOpenAllowed;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_product);
        storeData = getIntent().getParcelableExtra("STORE_DETAIL");
        setupToolbar();
        setToolbarTitle(storeData.getName());
        ((TextView) findViewById(R.id.tvStoreRating)).setText(getString(R.string.text_store_rating, storeData.getRate()));
        cartView = findViewById(R.id.tvCart);
        storeTimePanel = findViewById(R.id.llStoreTime);
        storeTimeList = findViewById(R.id.rcvStoreTime);
        storeTimeList.setLayoutManager(new LinearLayoutManager(this));
        productList = findViewById(R.id.rcvStoreProduct);
        productList.setLayoutManager(new LinearLayoutManager(this));
        storeProductAdapter = new StoreProductAdapter(this, products);
        productList.setAdapter(new ScaleAnimationAdapter(storeProductAdapter));
        RecyclerView categoryList = findViewById(R.id.rcvCategory);
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new ProductCategoryAdapter(this, productGroups) {
            @Override
            public void onCategorySelected(int position) {
                int sectionPosition = sectionPosition(productGroups.get(position));
                // A group with no shown products gives -1, and in that case the list stays where
                // it is.
                if (sectionPosition >= 0) {
                    ((LinearLayoutManager) productList.getLayoutManager()).scrollToPositionWithOffset(sectionPosition, 0);
                }
            }
        };
        categoryList.setAdapter(categoryAdapter);
        for (int id : new int[]{R.id.tvStoreRating, R.id.tvStoreHours, R.id.tvProductFilter, R.id.tvCart}) {
            findViewById(id).setOnClickListener(this);
        }
        fetchStoreProducts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taps are allowed again once the user is back, for example from the specification screen.
        appState.setItemOpenAllowed(true);
        // This counts cart lines, not quantities: two cart products with 2 and 1 lines give 3.
        int count = 0;
        for (CartProducts cartProduct : bookingData.getCartProducts()) {
            count += cartProduct.getItems().size();
        }
        cartView.setText(count == 0 ? getString(R.string.text_cart) : getString(R.string.text_cart_count, count));
    }

    private void fetchStoreProducts() {
        // The progress stays up until one of the two callbacks dismisses it.
        CommonUtils.showProgress(this, false);
        JSONObject data = new JSONObject();
        try {
            // A JSONException is only logged, and the request is still sent.
            data.put("store_id", storeData.getId());
        } catch (JSONException e) {
            AppLogger.handleException(TAG, e);
        }
        ApiInterface apiService = ApiClient.getRetrofit().create(ApiInterface.class);
        apiService.getStoreProducts(ApiClient.jsonToRequestBody(data)).enqueue(new Callback<StoreProductResponse>() {
            @Override
            public void onResponse(Call<StoreProductResponse> call, Response<StoreProductResponse> response) {
                CommonUtils.dismissProgress();
                // The body is read only when dateParser.isSuccessful accepts the response.
                if (dateParser.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        showStore(response.body());
                    } else {
                        // When the server reports failure, its error code is shown as a toast and
                        // the lists stay empty.
                        CommonUtils.showErrorCodeToast(response.body().getErrorCode(), StoreProductActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<StoreProductResponse> call, Throwable t) {
                // On a network failure the lists stay empty and only the progress is removed.
                AppLogger.handleException(TAG, t);
                CommonUtils.dismissProgress();
            }
        });
    }

    /**
     * Shows the groups as categories and their products, every product checked in the filter; the status is
     * worked out first, as it also writes the open and close times that the hours show.
     */
    private void showStore(StoreProductResponse reply) {
        // addAll appends and nothing clears the lists first; the only fetch runs from onCreate.
        productGroups.addAll(reply.getProductGroups());
        for (ProductGroup group : productGroups) {
            for (Product product : group.getProducts()) {
                // Every product starts checked, so the whole list shows before any filtering.
                product.setProductFiltered(true);
                products.add(product);
            }
        }
        // The adapter receives the same list object it was built with.
        storeProductAdapter.updateProducts(products);
        storeProductAdapter.notifyDataSetChanged();
        categoryAdapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.tvStoreStatus)).setText(CommonUtils.getStoreClosedStatus(this, reply.getStoreTime(),
                reply.getServerTime(), reply.getTimezone(), false, null).getReOpenAt());
        // The hours list gets its adapter only once the reply has arrived.
        storeTimeList.setAdapter(new StoreTimeAdapter(reply.getStoreTime()));
    }

    /**
     * The list position of the group's first product that the list shows, or -1: the list shows a product's items
     * as the adapter's filter keeps them (a checked product, names containing the last query).
     */
    private int sectionPosition(ProductGroup group) {
        // A product that shows items takes shownItems + 1 rows, and a product that shows none
        // takes no rows. For example, in group A a product shows 2 items and another shows 0, and
        // group B's first product shows 1 item: position becomes 3 after A, so B returns 3.
        int position = 0;
        for (ProductGroup productGroup : productGroups) {
            for (Product product : productGroup.getProducts()) {
                int shownItems = 0;
                for (ProductItem item : product.getItems()) {
                    // Both sides are upper-cased, so the match ignores case.
                    if (product.isProductFiltered() && item.getName().toUpperCase().contains(filterQuery.toUpperCase())) {
                        shownItems++;
                    }
                }
                // The group is compared by identity, and the first of its products that shows any
                // item decides the position.
                if (shownItems > 0 && productGroup == group) {
                    return position;
                }
                position += shownItems == 0 ? 0 : shownItems + 1;
            }
        }
        return -1;
    }

    /**
     * Opens the hours panel to the height of its rows, or closes it.
     */
    private void toggleStoreTime() {
        int targetHeight = 0;
        // A height of 0 means the panel is closed. Opening measures the list at the panel's width
        // with an unbounded height to get the full height of its rows, while closing keeps a
        // target of 0.
        if (storeTimePanel.getHeight() == 0) {
            storeTimeList.measure(View.MeasureSpec.makeMeasureSpec(storeTimePanel.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            targetHeight = storeTimeList.getMeasuredHeight();
        }
        // The target height and the panel's current height go to HeightAnimation, which runs for
        // 300 ms.
        HeightAnimation animation = new HeightAnimation(storeTimePanel, targetHeight, storeTimePanel.getHeight());
        animation.setDuration(300);
        storeTimePanel.startAnimation(animation);
    }

    /**
     * The filter with the products and the last query; an applied query filters the list and closes it.
     */
    private void openProductFilter() {
        // The callback stores the query before filtering, so later category scrolls use the same
        // query as the list. The lambda reads productFilterDialog only when it is called, after
        // the field has been set.
        productFilterDialog = new ProductFilterDialog(this, products, filterQuery, query -> {
            filterQuery = query;
            storeProductAdapter.getFilter().filter(query);
            productFilterDialog.dismiss();
        });
        productFilterDialog.show();
    }

    /**
     * Opens the item's specification screen, growing from the tapped row; isUpdateItem travels with it.
     */
    public void openProductSpecification(ProductDetail productDetail, ProductItem item, View sharedView, boolean isUpdateItem) {
        // The new screen scales up from the full bounds of the tapped view, from its origin to its
        // width and height.
        startActivity(ProductSpecificationActivity.intent(this, storeData, productDetail, item, isUpdateItem), ActivityOptionsCompat.makeScaleUpAnimation(sharedView, 0, 0,
                sharedView.getWidth(), sharedView.getHeight()).toBundle());
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvStoreRating:
                // The review screen receives the same store Parcelable this screen was opened
                // with.
                startActivity(new Intent(this, ReviewActivity.class).putExtra("STORE_DETAIL", storeData));
                break;
            case R.id.tvStoreHours:
                toggleStoreTime();
                break;
            case R.id.tvProductFilter:
                openProductFilter();
                break;
            case R.id.tvCart:
                startActivity(new Intent(this, CartActivity.class));
                break;
            default:
                break;
        }
    }
}
