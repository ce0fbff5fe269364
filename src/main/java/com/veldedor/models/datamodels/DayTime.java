/*
 * Holds one opening slot of a store day as minute counts read from JSON by Gson, plus display
 * strings and two calendars that are set afterwards. compareTo reads only the opening minute, so
 * sorting a list of slots orders them by that value alone. The close minute, the strings and the
 * calendars never affect the order.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * One opening slot of a store day. Open and close times arrive as minutes since midnight; the
 * display strings and calendars are filled in on the client. Slots sort by their opening minute.
 */
public class DayTime implements Comparable<DayTime> {

    @SerializedName("store_open_time_minute")
    private int storeOpenTimeMinute;
    @SerializedName("store_close_time_minute")
    private int storeCloseTimeMinute;
    @SerializedName("store_open_time")
    private String storeOpenTime;
    @SerializedName("store_close_time")
    private String storeCloseTime;
    /**
     * Transient, so Gson neither reads nor writes these calendars; they stay null until their
     * setters fill them.
     */
    private transient Calendar openTimeCalender;
    private transient Calendar closedTimeCalender;

    public DayTime() {
    }

    public int getStoreOpenTimeMinute() {
        return storeOpenTimeMinute;
    }

    public int getStoreCloseTimeMinute() {
        return storeCloseTimeMinute;
    }

    public String getStoreOpenTime() {
        return storeOpenTime;
    }

    public void setStoreOpenTime(String storeOpenTime) {
        this.storeOpenTime = storeOpenTime;
    }

    public String getStoreCloseTime() {
        return storeCloseTime;
    }

    public void setStoreCloseTime(String storeCloseTime) {
        this.storeCloseTime = storeCloseTime;
    }

    public void setStoreOpenTimeMinute(int storeOpenTimeMinute) {
        this.storeOpenTimeMinute = storeOpenTimeMinute;
    }

    public void setStoreCloseTimeMinute(int storeCloseTimeMinute) {
        this.storeCloseTimeMinute = storeCloseTimeMinute;
    }

    public void setOpenTimeCalender(Calendar openTimeCalender) {
        this.openTimeCalender = openTimeCalender;
    }

    public void setClosedTimeCalender(Calendar closedTimeCalender) {
        this.closedTimeCalender = closedTimeCalender;
    }

    @Override
    public int compareTo(DayTime other) {
        // Integer.compare gives the sign without subtracting. A slot opening at 540 sorts before
        // one at 1020. Two slots with the same opening minute compare equal even when they close
        // at different minutes.
        return Integer.compare(storeOpenTimeMinute, other.storeOpenTimeMinute);
    }
}
