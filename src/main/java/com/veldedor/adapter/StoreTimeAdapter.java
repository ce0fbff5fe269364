/*
 * Shows a store's weekly opening hours as one section per day. Each section header is collapsed to
 * nothing, so only item rows appear. A day has one row reading "open 24 hours" or "closed", or
 * else one row per opening range, and the day name appears on the first row only. The current day
 * is drawn in the theme color, found by comparing Calendar's day of week with the model's day
 * number, which counts from 0 for Sunday.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.StoreTime;
import com.veldedor.utils.AppColors;
import com.veldedor.utils.SectionedAdapter;
import com.samalife.user.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * This adapter used to show the opening times of a store for each day.
 *
 */
public class StoreTimeAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<StoreTime> storeTimes;
    /**
     * todayCalendar stays at the time of creation and is used to find the current day; dayCalendar
     * is moved to each row's day only to read that day's localized name.
     */
    private Calendar todayCalendar, dayCalendar;

    /**
     * this pass list of store to constructor for getting data
     *
     * @param storeTimes is pass list of store with value
     */
    public StoreTimeAdapter(List<StoreTime> storeTimes) {
        this.storeTimes = storeTimes;
        dayCalendar = Calendar.getInstance();
        todayCalendar = Calendar.getInstance();

    }

    @Override
    public int getItemCountInSection(int section) {
        // A day gets one row when open all day, one when closed, and one when open with no ranges
        // (it then reads as closed); otherwise it gets one row per range. Example: a day open 9-12
        // and 14-18 gives two rows.
        return (storeTimes.get(section).isStoreOpenFullTime()) ? 1 :
                ((!storeTimes.get(section).isStoreOpenFullTime() && !storeTimes.get(section).isStoreOpen()) ? 1 :
                        ((storeTimes.get(section).getDayTime().size() == 0) ? 1 : storeTimes.get(section).getDayTime().size()));
    }

    @Override
    public int getSectionCount() {
        return storeTimes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // -1 is the item view type, every other type gets an empty holder
        if (viewType != -1) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_store_time, parent, false);
            return new EmptyViewHolder(headerView);
        } else {
            View itemRow = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_store_time, parent, false);
            return new StoreTimeViewHolder(itemRow);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
        emptyViewHolder.itemView.setVisibility(View.GONE);
        // The height is set to 0 as well as GONE so the header takes no space in the list.
        emptyViewHolder.itemView.getLayoutParams().height = 0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        StoreTimeViewHolder itemHolder = (StoreTimeViewHolder) holder;
        StoreTime storeTime = storeTimes.get(section);
        // The day name starts invisible rather than gone, so later rows of the same day keep their
        // column alignment without repeating the name.
        itemHolder.dayView.setVisibility(View.INVISIBLE);
        // Calendar numbers Sunday as 1, so subtracting 1 gives Sunday 0 through Saturday 6, the
        // numbering compared with getDay. The reverse, adding 1, is used to set dayCalendar below.
        int today = todayCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (today == storeTime.getDay()) {
            itemHolder.dayView.setTextColor(AppColors.themeColor);
            itemHolder.timeView.setTextColor(AppColors.themeColor);
        } else {
            itemHolder.dayView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_label_dark, null));
            itemHolder.timeView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_label_dark, null));
        }
        dayCalendar.set(Calendar.DAY_OF_WEEK, storeTime.getDay() + 1);
        itemHolder.dayView.setText(dayCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
        if(storeTime.isStoreOpenFullTime()){
            itemHolder.dayView.setVisibility(View.VISIBLE);
            itemHolder.timeView.setText(context.getResources().getString(R.string.text_open_24_hours));
        }
        else if (storeTime.isStoreOpenFullTime() || storeTime.isStoreOpen()) {
            if (storeTimes.get(section).getDayTime().size() != 0) {
                // Only the first range of a day shows the day name.
                if(relativePosition == 0) {
                    itemHolder.dayView.setVisibility(View.VISIBLE);
                }
                itemHolder.timeView.setText(storeTime.getDayTime().get(relativePosition).getStoreOpenTime()
                        + " - " + storeTime.getDayTime().get(relativePosition).getStoreCloseTime());
            } else {
                // A day that is open but has no ranges is shown as closed, in the plain label
                // color even when it is the current day.
                itemHolder.dayView.setVisibility(View.VISIBLE);
                itemHolder.dayView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_label_dark, null));
                itemHolder.timeView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_label_dark, null));
                itemHolder.timeView.setText(context.getResources().getString(R.string.text_store_closed));
            }
        } else {
            itemHolder.dayView.setVisibility(View.VISIBLE);
            itemHolder.dayView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_label_dark, null));
            itemHolder.timeView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_label_dark, null));
            itemHolder.timeView.setText(context.getResources().getString(R.string.text_store_closed));
        }
    }

    /**
     * This is store time view holder.
     *
     */
    protected class StoreTimeViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle dayView;
        CustomFontTextView timeView;

        public StoreTimeViewHolder(final View itemView) {
            super(itemView);
            dayView = itemView.findViewById(R.id.tvDow);
            timeView = itemView.findViewById(R.id.tvStoreTime);
        }
    }

    protected class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }
}
