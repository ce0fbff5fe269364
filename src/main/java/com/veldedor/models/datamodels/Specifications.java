/*
 * Holds one specification group with its options and limits as Gson reads them. The options'
 * default flags carry the selection, and selectedCount is kept by its setter. chosen() reduces the
 * group to what a cart stores.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A specification group of a product item (type 1 single choice, 2 multiple choice) with its
 * choices. selectedCount is kept on the client while choosing.
 */
public class Specifications {

    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private int type;
    @SerializedName("is_required")
    private boolean required;
    @SerializedName("choose_message")
    private String chooseMessage;
    @SerializedName("range")
    private int range;
    @SerializedName("max_range")
    private int maxRange;
    /**
     * Also mapped to selected_count, so Gson writes it when the object is serialised. Nothing in
     * this class recounts it from the option flags.
     */
    @SerializedName("selected_count")
    private int selectedCount;
    @SerializedName("price")
    private double price;
    @SerializedName("list")
    private List<SpecificationSubItem> list = new ArrayList<>();

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public String getChooseMessage() {
        return chooseMessage;
    }

    public int getRange() {
        return range;
    }

    public int getMaxRange() {
        return maxRange;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public double getPrice() {
        return price;
    }

    public List<SpecificationSubItem> getList() {
        return list;
    }

    /**
     * This group as a cart keeps it: only its chosen options, the group priced at their sum.
     */
    public Specifications chosen() {
        // Only name and type are copied. The required flag, the message, the ranges and
        // selectedCount stay at their defaults, so the result describes the picks, not the rules.
        Specifications chosen = new Specifications();
        chosen.name = name;
        chosen.type = type;
        for (SpecificationSubItem option : list) {
            if (option.isIsDefaultSelected()) {
                chosen.list.add(option);
                // The price starts at 0.0 and adds up the picked options: picks at 1.5 and 2.0
                // give 3.5. With nothing picked, the list is empty and the price stays 0.0. The
                // option objects are shared with this group, not copied.
                chosen.price += option.getPrice();
            }
        }
        return chosen;
    }
}
