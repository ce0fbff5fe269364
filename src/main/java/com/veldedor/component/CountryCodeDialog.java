/*
 * Bottom-sheet dialog that lists the given countries, narrows them as the user types and reports
 * the tapped country through the abstract onCountrySelected. The constructor inflates the layout,
 * builds the adapter from the list, wires the search field to the adapter's filter and stretches
 * the window. onCreate then attaches the tap listener, which hides the keyboard and resolves the
 * tapped position against the adapter's filtered countries. The dialog stays open after a
 * selection, so a subclass that wants it closed must dismiss it itself.
 */
package com.veldedor.component;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.adapter.CountryAdapter;
import com.veldedor.listeners.RecyclerClickListener;
import com.veldedor.listeners.RecyclerItemTouchListener;
import com.veldedor.models.datamodels.Country;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.samalife.user.R;

import java.util.ArrayList;

/**
 * Used to show country selection with country code
 */
public abstract class CountryCodeDialog extends BottomSheetDialog {

    /**
     * Shared by the text watcher and the tap handler, so a tap is always looked up in the same
     * filtered list that the search field last produced.
     */
    private CountryAdapter adapter;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    /**
     * Kept because onCreate runs after the constructor and needs it to build the touch listener
     * and to reach the input method service.
     */
    private Context context;

    public CountryCodeDialog(Context context,ArrayList<Country> countryList) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_country_code);
        this.context = context;
        recyclerView = findViewById(R.id.rcvCountryCode);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CountryAdapter(countryList);
        recyclerView.setAdapter(adapter);
        searchEditText = findViewById(R.id.etSearchCountry);
        findViewById(R.id.btnDialogAlertLeft).setOnClickListener((v) -> onCancelClick(v));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The whole current text is passed on every edit, not just the changed characters,
                // so the filter is always driven by the complete query.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // stretch the dialog to the full width
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // MATCH_PARENT makes the sheet as wide as the screen; the change takes effect only once
        // the attributes are written back on the next line.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * cancel dialog listener
     */
    private void onCancelClick(View view) {
        // Closes the sheet without calling onCountrySelected, so cancelling reports no country.
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps are detected by a touch listener on the list rather than by the adapter, and only
        // single clicks act; long clicks are ignored.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new RecyclerClickListener() {

            @Override
            public void onClick(View view, int position) {
                // hide the keyboard
                if (getCurrentFocus() != null){
                    // Runs only when some view in the dialog holds focus, usually the search
                    // field, so the soft keyboard is not left over the caller's screen.
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // The position refers to the filtered list: after typing narrows ten countries to
                // two, position 1 is the second match, not the second country overall.
                onCountrySelected(adapter.getFilteredCountries().get(position));
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * on country selected listener
     */
    public abstract void onCountrySelected(Country country);
}
