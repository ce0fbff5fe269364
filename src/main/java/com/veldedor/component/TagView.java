/*
 * Builds one Chip per string and reports each tap by position to the listener. A chip's selected
 * look is changed only through setTagSelected, which the owner calls directly or through
 * setPreviousSelectedTag and clearSelectedTags. The view does not select a chip on tap by itself.
 */
package com.veldedor.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.veldedor.utils.AppColors;

import java.util.List;

/**
 * A group of tags that wraps over lines, one chip per tag. A tap reports the tag's position to the
 * listener; the owner decides whether the tag is selected and marks it with setTagSelected.
 */
public class TagView extends ChipGroup {

    /**
     * This can be null or set after the tags exist, because it is read at the moment of each tap.
     */
    private OnTagClickListener onTagClickListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        void onTagClick(View v, int position);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * Adds the tags in the list's order, so a tag's position is its index in that list.
     */
    public void addTags(List<String> tags) {
        for (String tag : tags) {
            // The position is the child count before the chip is added. For example, into an empty
            // group "a", "b", "c" get 0, 1, 2; with two chips already present they would get 2, 3,
            // 4.
            final int position = getChildCount();
            Chip chip = new Chip(getContext());
            chip.setText(tag);
            chip.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position);
                }
            });
            addView(chip);
            // Every new chip starts with the unselected colours.
            setTagSelected(chip, false);
        }
    }

    /**
     * A selected tag is filled with the theme colour.
     */
    public void setTagSelected(View tagView, boolean selected) {
        Chip chip = (Chip) tagView;
        chip.setSelected(selected);
        // An unselected chip is light grey with the app's text colour; a selected one is the theme
        // colour with white text.
        chip.setChipBackgroundColor(ColorStateList.valueOf(selected ? AppColors.themeColor : Color.LTGRAY));
        chip.setTextColor(selected ? Color.WHITE : AppColors.getTextColor(getContext()));
    }

    /**
     * Marks the tags whose text is in the list.
     */
    public void setPreviousSelectedTag(List<String> selectedTags) {
        for (int i = 0; i < getChildCount(); i++) {
            Chip chip = (Chip) getChildAt(i);
            // Chips are matched by their text, so two chips with the same text are both marked.
            setTagSelected(chip, selectedTags.contains(chip.getText().toString()));
        }
    }

    public void clearSelectedTags() {
        for (int i = 0; i < getChildCount(); i++) {
            setTagSelected(getChildAt(i), false);
        }
    }
}
