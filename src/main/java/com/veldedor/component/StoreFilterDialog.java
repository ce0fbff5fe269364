/*
 * Shows a bottom-sheet dialog where the user picks price levels, a delivery-time cap, a distance
 * cap and product tags, then narrows a given store list to match. The constructor seeds the
 * working selections from the previous FilterSettings. onCreate binds the views and repaints those
 * selections. Every click passes through onClick, which handles apply, reset and close, then
 * offers the same view to the price, time and distance handlers. Applying runs the filter, reports
 * the results, the search text and the new settings to the FilterListener, and dismisses.
 * Resetting reports empty settings and clears the dialog's state but keeps it open.
 */
package com.veldedor.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.res.ResourcesCompat;

import com.veldedor.models.datamodels.Deliveries;
import com.veldedor.models.datamodels.Store;
import com.veldedor.utils.AppColors;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.samalife.user.R;

import java.util.ArrayList;
import java.util.List;

public final class StoreFilterDialog extends BottomSheetDialog implements View.OnClickListener {
    /**
     * The full list to filter; it is only read here, never changed.
     */
    private final ArrayList<Store> stores;
    /**
     * Rebuilt on each apply and handed to the listener; the same list object is cleared and
     * refilled each time rather than replaced.
     */
    private final ArrayList<Store> filteredStores;
    private CustomFontEditTextView searchEditText;
    /**
     * Each selected*View holds the last button highlighted in its group, so the clear methods know
     * which one to repaint; clearing does not null it.
     */
    private CustomFontTextView priceOneView, priceTwoView, priceThreeView, priceFourView, selectedPriceView, selectedTimeView, selectedDistanceView, timeThreeView,
            timeOneView, timeTwoView, distanceOneView, distanceTwoView, distanceThreeView;
    private CustomFontButton resetButton, applyButton;
    /**
     * Price levels 1 to 4 that are switched on; an empty list means price is not filtered.
     */
    private ArrayList<Integer> priceRatings;
    /**
     * 0 means no time cap. After an apply without one it becomes Integer.MAX_VALUE, which passes
     * every store.
     */
    private int deliveryTimeLimit = 0;
    /**
     * 0.0 means no distance cap. After an apply without one it becomes Double.MAX_VALUE, which
     * passes every store.
     */
    private double distanceLimit = 0.0;
    private TagView tagGroup;
    private ArrayList<String> selectedTags;
    private Deliveries deliveries;
    private FilterListener listener;

    public StoreFilterDialog(Context context, Deliveries deliveries, ArrayList<Store> stores,
                             FilterListener listener, FilterSettings lastFiltersSettings) {
        super(context);
        this.stores = stores;
        this.filteredStores = new ArrayList<>();
        if (lastFiltersSettings == null) {
            lastFiltersSettings = new FilterSettings();
        }
        // These lists are copies of the previous settings' lists, so toggling a price or tag
        // leaves that earlier settings object as it was until the filters are applied.
        priceRatings = new ArrayList<>(lastFiltersSettings.priceRatings);
        selectedTags = new ArrayList<>(lastFiltersSettings.selectedTags);
        deliveryTimeLimit = lastFiltersSettings.deliveryTimeLimit;
        distanceLimit = lastFiltersSettings.distanceLimit;
        this.deliveries = deliveries;
        this.listener = listener;
    }

    /**
     * Only the last price button painted is remembered, even though several can be on at once
     * because price levels toggle independently.
     */
    private void highlightPriceView(CustomFontTextView button) {
        selectedPriceView = button;
        Drawable buttonDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.shape_filter_button_fill, getContext().getTheme());
        tintDrawable(buttonDrawable, AppColors.themeColor);
        button.setBackground(buttonDrawable);
        button.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.color_white, getContext().getTheme()));
    }

    private void highlightTimeView(CustomFontTextView button) {
        selectedTimeView = button;
        Drawable buttonDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.shape_filter_button_fill, getContext().getTheme());
        tintDrawable(buttonDrawable, AppColors.themeColor);
        button.setBackground(buttonDrawable);
        button.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.color_white, getContext().getTheme()));
    }

    /**
     * Filters in two passes. Time, distance and price are checked together in one loop, then the
     * survivors are narrowed to those carrying any selected tag. With an empty store list it
     * returns at once, so the listener hears nothing and the dialog stays open. Example: with
     * limit 60, distance 5.0 and prices [2], a store with time 60, distance 4.2 and rating 2 is
     * kept, because both bounds are inclusive.
     */
    private void applyFilters(boolean isPriceSet, boolean isTimeSet, boolean isDistanceSet, boolean isTagSet) {
        if (stores.isEmpty()) {
            return;
        }
        filteredStores.clear();

        // An unset limit becomes the type's largest value so the single bound check below passes
        // every store; that value is also what the saved settings then carry.
        if (!isTimeSet) {
            deliveryTimeLimit = Integer.MAX_VALUE;
        }
        if (!isDistanceSet) {
            distanceLimit = Double.MAX_VALUE;
        }
        // With nothing selected, every store is copied through unchanged.
        if (!isPriceSet && !isTimeSet && !isDistanceSet && !isTagSet) {
            filteredStores.addAll(stores);
        } else {
            for (Store store : stores) {
                if (store.getDeliveryTime() <= deliveryTimeLimit && store.getDistance() <= distanceLimit) {
                    if (isPriceSet) {
                        if (priceRatings.contains(store.getPriceRating()))
                            filteredStores.add(store);
                    } else {
                        filteredStores.add(store);
                    }
                }
            }
            if (isTagSet) {
                // keep stores having at least one of the selected tags
                ArrayList<Store> filteredTagStores = new ArrayList<>();
                for (Store store : filteredStores) {
                    boolean hasSelectedTag = false;
                    for (String selectedTag : selectedTags) {
                        // Each of the store's tags is a list of its names, one per language.
                        for (List<String> tagNames : store.getFamousProductsTags()) {
                            // A selected tag that matches any one of the store's language names
                            // counts as a hit, so tag groups combine with OR, not AND.
                            if (tagNames.contains(selectedTag)) {
                                hasSelectedTag = true;
                            }
                        }
                    }
                    if (hasSelectedTag) {
                        filteredTagStores.add(store);
                    }
                }
                filteredStores.clear();
                filteredStores.addAll(filteredTagStores);
            }

        }
        // Listener calls come in a fixed order: filtered stores first, then the search if there is
        // one, then the saved settings, then dismissal.
        listener.onStoresFiltered(filteredStores);

        // The settings receive this dialog's own tag and price lists, not copies.
        FilterSettings filterSettings = new FilterSettings(selectedTags, deliveryTimeLimit, distanceLimit, priceRatings);

        // Blank or whitespace-only text counts as no search and is saved as null; otherwise the
        // saved text is trimmed, while onSearch receives the text as typed.
        if (!searchEditText.getText().toString().trim().isEmpty()) {
            filterSettings.setSearchText(searchEditText.getText().toString().trim());
            listener.onSearch(searchEditText.getText().toString(), getContext().getResources().getString(R.string.text_item));
        } else {
            filterSettings.setSearchText(null);
        }

        listener.onFilterApplied(filterSettings);
        dismiss();
    }

    /**
     * Distance is a single-choice group: picking a button replaces the limit, and picking the same
     * one again keeps it on. Ids other than the three distance buttons return before any state
     * changes, which lets onClick offer every click here.
     */
    private void onDistanceClicked(View v) {
        double newDistanceLimit;
        switch (v.getId()) {
            case R.id.btnDistanceOne:
                newDistanceLimit = 5;
                break;
            case R.id.btnDistanceTwo:
                newDistanceLimit = 15;
                break;
            case R.id.btnDistanceThree:
                newDistanceLimit = 25;
                break;
            default:
                return;
        }

        // Clearing must come before highlighting, since it repaints the previously selected view,
        // which highlighting then replaces.
        distanceLimit = newDistanceLimit;
        clearDistanceSelection();
        highlightDistanceView((CustomFontTextView) v);
    }

    /**
     * Each price button toggles its level: a second click removes the level and unpaints the
     * button. Ids that are not price buttons match no case and change nothing.
     */
    private void onPriceClicked(View v) {
        switch (v.getId()) {
            case R.id.btnPriceOne:
                if (priceRatings.contains(1)) {
                    // The cast makes remove delete the value 1, not the element at index 1;
                    // without it, the wrong level could be dropped or an index error thrown.
                    priceRatings.remove((Integer) 1);
                    resetButtonStyle((CustomFontTextView) v);
                    return;
                }
                priceRatings.add(1);
                highlightPriceView((CustomFontTextView) v);
                break;
            case R.id.btnPriceTwo:
                if (priceRatings.contains(2)) {
                    priceRatings.remove((Integer) 2);
                    resetButtonStyle((CustomFontTextView) v);
                    return;
                }
                priceRatings.add(2);
                highlightPriceView((CustomFontTextView) v);
                break;
            case R.id.btnPriceThree:
                if (priceRatings.contains(3)) {
                    priceRatings.remove((Integer) 3);
                    resetButtonStyle((CustomFontTextView) v);
                    return;
                }
                priceRatings.add(3);
                highlightPriceView((CustomFontTextView) v);
                break;
            case R.id.btnPriceFour:
                if (priceRatings.contains(4)) {
                    priceRatings.remove((Integer) 4);
                    resetButtonStyle((CustomFontTextView) v);
                    return;
                }

                priceRatings.add(4);
                highlightPriceView((CustomFontTextView) v);
                break;
        }
    }

    /**
     * Single-choice group like distance, offering 20, 60 or 120; a repeat click leaves the same
     * button selected.
     */
    private void onTimeClicked(View v) {
        int newTimeLimit;
        switch (v.getId()) {
            case R.id.btnTimeOne:
                newTimeLimit = 20;
                break;
            case R.id.btnTimeTwo:
                newTimeLimit = 60;
                break;
            case R.id.btnTimeThree:
                newTimeLimit = 120;
                break;
            default:
                return;
        }

        deliveryTimeLimit = newTimeLimit;

        clearTimeSelection();
        highlightTimeView((CustomFontTextView) v);
    }

    /**
     * Only a GradientDrawable is recoloured; any other drawable comes back as it was and keeps its
     * resource colour. Callers ignore the return value and use the drawable they passed in.
     */
    private Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        }
        return drawable;
    }

    /**
     * Positions reported by the TagView index the same list that was added to it, so each position
     * looks up the tag text. A click toggles that text in selectedTags and mirrors the new state
     * onto the tag view.
     */
    private void setupTagGroup() {
        tagGroup.addTags(deliveries.getFamousProductsTags());
        tagGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(View v, int position) {
                boolean isSelected;
                if (selectedTags.contains(deliveries.getFamousProductsTags().get(position))) {
                    selectedTags.remove(deliveries.getFamousProductsTags().get(position));
                    isSelected = false;
                } else {
                    selectedTags.add(deliveries.getFamousProductsTags().get(position));
                    isSelected = true;
                }
                tagGroup.setTagSelected(v, isSelected);
            }
        });
    }

    /**
     * Repaints the saved selections and needs the views from onCreate, so it runs at the end of
     * onCreate. Time and distance light up only for exactly the preset values; any other value,
     * such as 0 or the maximum left by an earlier apply, leaves the group unselected.
     */
    private void restoreSelections() {
        //restore tag selections
        if (!selectedTags.isEmpty()) {
            tagGroup.setPreviousSelectedTag(selectedTags);
        }

        //restore price selections
        if (!priceRatings.isEmpty()) {
            for (Integer priceRating : priceRatings) {
                if (priceRating == 1) {
                    resetButtonStyle(priceOneView);
                    highlightPriceView(priceOneView);
                }
                if (priceRating == 2) {
                    resetButtonStyle(priceTwoView);
                    highlightPriceView(priceTwoView);
                }
                if (priceRating == 3) {
                    resetButtonStyle(priceThreeView);
                    highlightPriceView(priceThreeView);
                }
                if (priceRating == 4) {
                    resetButtonStyle(priceFourView);
                    highlightPriceView(priceFourView);
                }
            }
        }

        //restore time selections
        switch (deliveryTimeLimit) {
            case 120:
                clearTimeSelection();
                highlightTimeView(timeThreeView);
                break;
            case 60:
                clearTimeSelection();
                highlightTimeView(timeTwoView);
                break;
            case 20:
                clearTimeSelection();
                highlightTimeView(timeOneView);
                break;
            default:
        }

        //restore distance selections
        switch ((int) distanceLimit) {
            case 5:
                clearDistanceSelection();
                highlightDistanceView(distanceOneView);
                break;
            case 15:
                clearDistanceSelection();
                highlightDistanceView(distanceTwoView);
                break;
            case 25:
                clearDistanceSelection();
                highlightDistanceView(distanceThreeView);
                break;
            default:
        }
    }

    /**
     * Runs only once some price button has been highlighted, and then repaints all four, since
     * several may be on.
     */
    private void clearPriceSelection() {
        if (selectedPriceView != null) {
            resetButtonStyle(priceOneView);
            resetButtonStyle(priceTwoView);
            resetButtonStyle(priceThreeView);
            resetButtonStyle(priceFourView);
        }
    }

    /**
     * Zero limits restore the unset state that onClick tests with > 0, so a later apply treats
     * time and distance as unfiltered.
     */
    private void resetAllSelections() {
        clearTimeSelection();
        clearPriceSelection();
        clearDistanceSelection();
        distanceLimit = 0.0;
        deliveryTimeLimit = 0;
        priceRatings.clear();
        filteredStores.clear();
        tagGroup.clearSelectedTags();
        selectedTags.clear();
    }

    /**
     * Only the last highlighted distance button is repainted, which is enough because distance
     * allows one choice.
     */
    private void clearDistanceSelection() {
        if (selectedDistanceView != null) {
            selectedDistanceView.setBackground(null);
            selectedDistanceView.setTextColor(AppColors.getTextColor(getContext()));
        }
    }

    private void resetButtonStyle(CustomFontTextView button) {
        button.setBackground(null);
        button.setTextColor(AppColors.getTextColor(getContext()));
    }

    private void clearTimeSelection() {
        if (selectedTimeView != null) {
            selectedTimeView.setBackground(null);
            selectedTimeView.setTextColor(AppColors.getTextColor(getContext()));
        }
    }

    private void highlightDistanceView(CustomFontTextView button) {
        if (button != null) {
            selectedDistanceView = button;
            Drawable buttonDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.shape_filter_button_fill, getContext().getTheme());
            tintDrawable(buttonDrawable, AppColors.themeColor);
            selectedDistanceView.setBackground(buttonDrawable);
            selectedDistanceView.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.color_white, getContext().getTheme()));
        }
    }

    /**
     * Handles the dialog's own buttons first, then offers every click to the price, time and
     * distance handlers. Each handler ignores ids it does not own, so the order of those three
     * calls does not matter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDialogAlertLeft:
                dismiss();
                break;
            case R.id.btnApplyFilter:
                // A group counts as set only when it holds a value: a non-empty list or a limit
                // above zero. The search box is cleared only after applyFilters has read it.
                applyFilters(!priceRatings.isEmpty(), deliveryTimeLimit > 0, distanceLimit > 0, !selectedTags.isEmpty());
                searchEditText.getText().clear();
                break;
            case R.id.btnResetFilter:
                // Reset tells the listener first, with fresh empty settings, and then clears local
                // state; the dialog is not dismissed.
                listener.onFilterReset();
                listener.onFilterApplied(new FilterSettings());
                resetAllSelections();
                break;
        }

        onPriceClicked(v);
        onTimeClicked(v);
        onDistanceClicked(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_store_filter);
        priceOneView = findViewById(R.id.btnPriceOne);
        priceTwoView = findViewById(R.id.btnPriceTwo);
        priceThreeView = findViewById(R.id.btnPriceThree);
        priceFourView = findViewById(R.id.btnPriceFour);
        applyButton = findViewById(R.id.btnApplyFilter);
        resetButton = findViewById(R.id.btnResetFilter);
        timeThreeView = findViewById(R.id.btnTimeThree);
        timeOneView = findViewById(R.id.btnTimeOne);
        timeTwoView = findViewById(R.id.btnTimeTwo);
        distanceOneView = findViewById(R.id.btnDistanceOne);
        distanceTwoView = findViewById(R.id.btnDistanceTwo);
        distanceThreeView = findViewById(R.id.btnDistanceThree);
        searchEditText = findViewById(R.id.etStoreSearch);
        tagGroup = findViewById(R.id.tag_group);
        // All views must be found before setupTagGroup and restoreSelections use them.
        setupTagGroup();

        priceOneView.setOnClickListener(this);
        priceTwoView.setOnClickListener(this);
        priceThreeView.setOnClickListener(this);
        priceFourView.setOnClickListener(this);
        timeOneView.setOnClickListener(this);
        timeTwoView.setOnClickListener(this);
        timeThreeView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        distanceOneView.setOnClickListener(this);
        distanceTwoView.setOnClickListener(this);
        distanceThreeView.setOnClickListener(this);
        findViewById(R.id.btnDialogAlertLeft).setOnClickListener(this);

        // Stretches the sheet to full width and opens it fully expanded rather than peeking.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        //restore previous selections
        restoreSelections();
    }

    /**
     * From applyFilters the calls come as onStoresFiltered, onSearch, then onFilterApplied; from
     * reset they come as onFilterReset, then onFilterApplied.
     */
    public interface FilterListener {
        void onFilterApplied(FilterSettings filterSettings);

        void onStoresFiltered(ArrayList<Store> storeList);

        void onFilterReset();

        void onSearch(String searchText, String searchInText);
    }

    /**
     * Snapshot handed back to the caller so a later dialog can restore it. Zero limits and empty
     * lists mean nothing is set, and searchText is null when there is no search.
     */
    public static class FilterSettings {
        private String searchText;
        private ArrayList<String> selectedTags = new ArrayList<>();
        private int deliveryTimeLimit = 0;
        private double distanceLimit = 0.0;
        private ArrayList<Integer> priceRatings = new ArrayList<>();

        public FilterSettings() {
        }

        /**
         * The given lists are stored as they are, without copying; the outer dialog reads these
         * private fields directly.
         */
        public FilterSettings(ArrayList<String> selectedTags, int deliveryTimeLimit, double distanceLimit, ArrayList<Integer> priceRatings) {
            this.selectedTags = selectedTags;
            this.deliveryTimeLimit = deliveryTimeLimit;
            this.distanceLimit = distanceLimit;
            this.priceRatings = priceRatings;
        }

        public String getSearchText() {
            return searchText;
        }

        public void setSearchText(String searchText) {
            this.searchText = searchText;
        }
    }
}
