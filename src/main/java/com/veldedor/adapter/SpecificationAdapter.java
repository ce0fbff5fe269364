/*
 * Shows each specification as a section: a header with its name, required marker and choose
 * message, then one row per sub-item. Each row has an optional price and a radio button or a check
 * box, chosen by the specification type. A single-choice tap marks the tapped sub-item and reports
 * it to the activity. A multiple-choice tap goes through isSelectionAllowed, which decides the new
 * state from the range, max range and selected count. The adapter then keeps that count in step
 * with the sub-item flags and tells the activity the selection changed.
 */
package com.veldedor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.ProductSpecificationActivity;
import com.veldedor.component.CustomFontCheckBox;
import com.veldedor.component.CustomFontRadioButton;
import com.veldedor.models.datamodels.SpecificationSubItem;
import com.veldedor.models.datamodels.Specifications;
import com.veldedor.parser.DateParser;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.SectionedAdapter;
import com.samalife.user.R;

import java.util.ArrayList;

public class SpecificationAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {

    private ArrayList<Specifications> specifications;
    private ProductSpecificationActivity activity;

    public SpecificationAdapter(ProductSpecificationActivity activity, ArrayList<Specifications> specifications) {
        this.activity = activity;
        this.specifications = specifications;
        DateParser.getInstance();
    }

    /**
     * Returns the state the tapped box should take, given whether it is checked now. With both
     * limits zero it simply toggles. With max range zero, range is the cap: range 2 with 2
     * selected keeps an unchecked box unchecked, while a checked one is cleared. Otherwise max
     * range is the cap: range 1, max range 3, 1 selected and unchecked gives true. A case matching
     * no branch returns the current state, so the tap changes nothing.
     */
    private boolean isSelectionAllowed(int range, int maxRange, int selected, boolean isChecked) {

        if (range == 0 && maxRange == 0) {
            return !isChecked;
        }
        if (selected <= range && maxRange == 0) {
            return (range == selected || isChecked) ? false : true;

        } else if (range >= 0 && selected <= maxRange) {
            return (maxRange == selected || isChecked) ? false : true;

        }
        return isChecked;

    }

    /**
     * A section has one row per entry in its specification's list, plus the header the base class
     * adds.
     */
    @Override
    public int getItemCountInSection(int section) {
        return specifications.get(section).getList().size();
    }

    @Override
    public int getSectionCount() {
        return specifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -2: // section header
                return new SpecificationHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specification_header, parent, false));
            case -1: // section item
                return new SpecificationItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specification_item, parent, false));


        }
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // The cast relies on onCreateViewHolder building a header holder for the header view type.
        SpecificationHeaderViewHolder specificationHolder = (SpecificationHeaderViewHolder) holder;
        specificationHolder.name.setText(specifications.get(section).getName());
        final Specifications specification = specifications.get(section);
        specificationHolder.requiredLabel.setVisibility(specification.isRequired() ? View.VISIBLE : View.GONE);
        // A null or empty message hides the label; otherwise the label shows the message.
        if (TextUtils.isEmpty(specification.getChooseMessage())) {
            specificationHolder.chooseUpToLabel.setVisibility(View.GONE);
        } else {
            specificationHolder.chooseUpToLabel.setText(specification.getChooseMessage());
            specificationHolder.chooseUpToLabel.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int section, final int itemPosition, final int absolutePosition) {

        final SpecificationItemViewHolder viewHolder = (SpecificationItemViewHolder) holder;
        final Specifications specification = this.specifications.get(section);
        // Sub-items come out of the list untyped and are cast here, so each must be a
        // SpecificationSubItem.
        final SpecificationSubItem subItem = (SpecificationSubItem) specification.getList().get(itemPosition);

        // Zero or negative prices hide the price; a positive one shows the formatted amount
        // followed directly by the store's currency.
        if (subItem.getPrice() > 0) {
            viewHolder.price.setText(CommonUtils.formatAmount(subItem.getPrice()) + activity.store.getCurrency());
            viewHolder.price.setVisibility(View.VISIBLE);
        } else {
            viewHolder.price.setVisibility(View.GONE);
        }
        viewHolder.description.setText(subItem.getName());

        // Each branch sets the visibility of both buttons, since a recycled holder may have shown
        // the other type.
        switch (this.specifications.get(section).getType()) {
            case 1: // single choice

                viewHolder.radioButton.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setVisibility(View.GONE);
                // Only this sub-item is marked here. Section, row and absolute position are passed to the
                // activity.
                viewHolder.radioButton.setChecked(subItem.isIsDefaultSelected());
                // The listener is replaced on every bind so that it captures this row's sub-item
                // and positions.
                viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subItem.setIsDefaultSelected(true);
                        activity.onSingleSpecificationSelected(section, itemPosition, absolutePosition);
                    }
                });
                break;
            case 2: // multiple choice
                viewHolder.radioButton.setVisibility(View.GONE);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(subItem.isIsDefaultSelected());
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The decision uses the flag from before the tap; the click has already
                        // toggled the box view itself.
                        boolean state = isSelectionAllowed(specification.getRange(), specification.getMaxRange()
                                , specification.getSelectedCount(), subItem.isIsDefaultSelected());
                        // The count moves only when the flag actually flips: up by 1 when
                        // checking, down by 1 when clearing. A refused tap leaves it as it was.
                        if (!subItem.isIsDefaultSelected() && state) {
                            specification.setSelectedCount(specification.getSelectedCount() + 1);
                        } else if (subItem.isIsDefaultSelected() && !state) {
                            specification.setSelectedCount(specification.getSelectedCount() - 1);
                        }
                        subItem.setIsDefaultSelected(state);
                        // Resets the box to the decided state, which undoes the click's own toggle
                        // when the tap is refused.
                        viewHolder.checkBox.setChecked(state);
                        activity.onSpecificationSelectionChanged();
                    }
                });

                break;
        }
    }


    /**
     * The divider view is looked up but not kept; only the three labels are bound.
     */
    protected static class SpecificationHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView name, requiredLabel, chooseUpToLabel;

        public SpecificationHeaderViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvSpecificationName);
            requiredLabel = itemView.findViewById(R.id.tvRequired);
            itemView.findViewById(R.id.divProductSpecification);
            chooseUpToLabel = itemView.findViewById(R.id.tvChooseUpTo);
        }
    }

    protected static class SpecificationItemViewHolder extends RecyclerView.ViewHolder {

        CustomFontRadioButton radioButton;
        CustomFontCheckBox checkBox;
        TextView description;
        TextView price;


        public SpecificationItemViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rbSingleSpecification);
            checkBox = itemView.findViewById(R.id.rbMultipleSpecification);
            description = itemView.findViewById(R.id.tvSpecificationItemDescription);
            price = itemView.findViewById(R.id.tvSpecificationItemPrice);
        }
    }
}
