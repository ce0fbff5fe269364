/*
 * Gson builds one StoreTime for each entry of a store's weekly schedule, pairing the day number
 * with its two open flags and that day's DayTime ranges.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening hours of a store for one week day (0 = Sunday ... 6 = Saturday).
 */
public class StoreTime {

    @SerializedName("day")
    private int day;
    @SerializedName("is_store_open")
    private boolean storeOpen;
    @SerializedName("is_store_open_full_time")
    private boolean storeOpenFullTime;
    /**
     * Starts empty, so getDayTime returns a list even when the JSON leaves out day_time.
     */
    @SerializedName("day_time")
    private List<DayTime> dayTime = new ArrayList<>();

    public int getDay() {
        return day;
    }

    public boolean isStoreOpen() {
        return storeOpen;
    }

    public boolean isStoreOpenFullTime() {
        return storeOpenFullTime;
    }

    public List<DayTime> getDayTime() {
        return dayTime;
    }
}
