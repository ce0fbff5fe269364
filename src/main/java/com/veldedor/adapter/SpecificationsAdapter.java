/*
 * Shows an item's specification groups as a sectioned list. Each Specifications entry is a section
 * whose header shows the group name and price. Each SpecificationSubItem in that group's list is a
 * child row with its own name and price. Prices are formatted by CommonUtils and followed by the
 * currency passed in. The constructor is package-private, so instances are built from within this
 * package, as CartProductItemsAdapter does on each bind.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.SpecificationSubItem;
import com.veldedor.models.datamodels.Specifications;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.SectionedAdapter;
import com.samalife.user.R;

import java.util.List;

public class SpecificationsAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {


    private String currency;
    private List<Specifications> specifications;

    /**
     * Keeps the given list as it is; section and row counts are read from it on each call.
     */
    SpecificationsAdapter(Context context, List<Specifications> specifications, String currency) {
        this.specifications = specifications;
        this.currency = currency;
    }


    @Override
    public int getItemCountInSection(int section) {
        // A section's row count is the size of that group's sub-item list, so an empty list adds
        // no child rows.
        return specifications.get(section).getList().size();
    }

    @Override
    public int getSectionCount() {
        return specifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2: section row, -1: child row
        switch (viewType) {
            case -2:
                return new SpecificationSectionHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_order_specification_section, parent, false));

            case -1:
                return new SpecificationItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_order_specification_item, parent, false));

            default:
                // Unrecognised view types produce null.
                return null;
        }

    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        SpecificationSectionHolder viewHolder = (SpecificationSectionHolder) holder;
        Specifications specification = specifications.get(position);
        viewHolder.sectionName.setText(specification.getName());
        // Only a positive group price sets the price text. Zero-priced groups clear it, so a
        // recycled header shows no other group's price.
        if (specifications.get(position).getPrice() > 0) {
            viewHolder.sectionPrice.setText(CommonUtils.formatAmount(specifications.get(position).getPrice()) + currency);
        } else {
            viewHolder.sectionPrice.setText("");
        }


    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, final int relativePosition, final int absolutePosition) {
        SpecificationsAdapter.SpecificationItemHolder viewHolder = (SpecificationsAdapter.SpecificationItemHolder) holder;
        SpecificationSubItem specificationSubItem =
                specifications.get(groupPosition).getList().get(relativePosition);
        // As for groups, only a positive sub-item price sets the price text, and a free one clears
        // it. The name is set on every bind.
        if (specificationSubItem.getPrice() > 0)
            viewHolder.specPrice.setText(CommonUtils.formatAmount(specificationSubItem.getPrice()) + currency);
        else
            viewHolder.specPrice.setText("");
        viewHolder.specName.setText(specificationSubItem.getName());


    }

    /**
     * Header holder; both the name and the price use the title text view class.
     */
    protected class SpecificationSectionHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle sectionName, sectionPrice;

        public SpecificationSectionHolder(View itemView) {
            super(itemView);
            sectionName = itemView.findViewById(R.id.tvSectionSpeci);
            sectionPrice = itemView.findViewById(R.id.tvSectionSpeciPrice);

        }
    }

    /**
     * Private holder, created and bound only by this adapter.
     */
    private class SpecificationItemHolder extends RecyclerView.ViewHolder {
        CustomFontTextView specName, specPrice;

        public SpecificationItemHolder(View view) {
            super(view);
            specName = view.findViewById(R.id.tvSpecification);
            specPrice = view.findViewById(R.id.tvSubSpeciPrice);
        }
    }
}
