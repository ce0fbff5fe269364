/*
 * Lists delivery time slots as selectable "open - close" chips, allowing one selection at a time.
 * A tap stores the row's position and rebinds every row. The selected row is drawn with a tinted
 * rounded background, and the others with a plain background and theme-colored text.
 * getSelectedTime maps the stored position back to a slot, and setTimeSlots replaces the list and
 * resets the selection. The context used for colors is captured when a holder is created.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.models.datamodels.DayTime;
import com.veldedor.utils.AppColors;
import com.samalife.user.R;

import java.util.List;

public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder> {
    private List<DayTime> timeSlots;
    /**
     * -1 means nothing is selected: the sheet opens so, and clearSelection returns to it. Otherwise
     * it points at the clicked slot.
     */
    private int selectedPosition = -1;
    private Context context;

    private void selectPosition(int position, View view) {
        selectedPosition = position;
        // All rows are rebound so the previous selection loses its highlight as the new one gains
        // it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (timeSlots == null) {
            return 0;
        } else {
            return timeSlots.size();
        }
    }

    public DayTime getSelectedTime() {
        // Returns null when nothing is selected; otherwise returns the slot at the stored index of
        // the current list.
        if (selectedPosition != -1) {
            return timeSlots.get(selectedPosition);
        } else {
            return null;
        }

    }

    @Override
    public void onBindViewHolder(TimeSlotViewHolder itemHolder, final int position) {
        if (selectedPosition == position) {
            // The colors swap with dark mode so selected text contrasts with its chip. In light
            // mode the chip is tinted with the dark background color and its text uses the light
            // one, and unselected rows get the light background.
            Drawable radioRectShape = ResourcesCompat.getDrawable(context.getResources(), R.drawable.selector_round_rect_shape_blue, null);
            radioRectShape.setTint(ResourcesCompat.getColor(context.getResources(), AppColors.isDarkModeEnabled(context) ? R.color.color_app_bg_light : R.color.color_app_bg_dark, null));
            itemHolder.slotView.setBackground(radioRectShape);
            itemHolder.slotView.setTextColor(ResourcesCompat.getColor(context.getResources(), !AppColors.isDarkModeEnabled(context) ? R.color.color_app_bg_light : R.color.color_app_bg_dark, null));
        } else {
            itemHolder.slotView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), !AppColors.isDarkModeEnabled(context) ? R.color.color_app_bg_light : R.color.color_app_bg_dark, null));
            itemHolder.slotView.setTextColor(AppColors.themeColor);
        }
        // The listener captures the position at bind time; since every selection change rebinds
        // all rows, the captured value is refreshed along with them.
        itemHolder.slotView.setOnClickListener(view -> {
            selectPosition(position, view);
        });

        DayTime timeSlot = timeSlots.get(position);
        itemHolder.slotView.setText(String.format("%s - %s", timeSlot.getStoreOpenTime(), timeSlot.getStoreCloseTime()));
    }

    @Override
    public TimeSlotViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_slot, parent, false);
        return new TimeSlotViewHolder(view);
    }

    public void clearSelection() {
        // This only resets the index; rows keep their highlight until the next rebind.
        selectedPosition = -1;
    }

    /**
     * Replacing the slots clears the selection, so no index of the old list is taken into the new
     * one.
     */
    public void setTimeSlots(List<DayTime> slots) {
        timeSlots = slots;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    protected class TimeSlotViewHolder extends RecyclerView.ViewHolder {
        TextView slotView;

        public TimeSlotViewHolder(View view) {
            super(view);
            slotView = view.findViewById(R.id.tvTimeSlot);
        }
    }
}
