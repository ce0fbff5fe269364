/*
 * Shows a search field over a list of products in a bottom sheet and reports the trimmed search
 * text to a FilterListener when Apply is tapped. The constructor only stores the product list, the
 * previous query and the listener. The views are built in onCreate, so searchInput stays null
 * until the dialog is first created. The previous query pre-fills the field when it is present.
 * Apply leaves the sheet open, and Cancel dismisses it.
 */
package com.veldedor.component;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.adapter.ProductFilterAdapter;
import com.veldedor.models.datamodels.Product;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.samalife.user.R;

import java.util.ArrayList;

public final class ProductFilterDialog extends BottomSheetDialog {
    private final ArrayList<Product> products;
    private final FilterListener listener;
    private final String initialQuery;
    private EditText searchInput;


    public ProductFilterDialog(Context context, ArrayList<Product> products, String previousQuery, FilterListener listener) {
        super(context);
        this.products = products;
        this.listener = listener;
        this.initialQuery = previousQuery;
    }

    private void onCancelClicked(View view) {
        dismiss();
    }


    private void onApplyClicked(View v) {
        // Passes the trimmed text, so " shoes " becomes "shoes" and a blank field gives an empty
        // string; the sheet stays open after Apply.
        listener.onFilterApplied(searchInput.getText().toString().trim());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_product_filter);
        searchInput = findViewById(R.id.etProductSearch);
        // TextUtils.isEmpty covers both null and an empty string, so either one leaves the field
        // as the layout sets it.
        if (!TextUtils.isEmpty(initialQuery)) {
            searchInput.setText(initialQuery);
        }

        findViewById(R.id.btnDialogAlertLeft).setOnClickListener(v -> onCancelClicked(v));
        findViewById(R.id.btnApplyProductFilter).setOnClickListener(v -> onApplyClicked(v));

        RecyclerView  recyclerView = findViewById(R.id.rcvFilterList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ProductFilterAdapter(products));


        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        // Opens the sheet fully expanded so that the search field and the list show without
        // dragging.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    // Listener interface for handling results from the dialog
    public interface FilterListener {
        void onFilterApplied(String selectedValue);
    }
}
