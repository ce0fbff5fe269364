/*
 * Set only through the constructor and has no setters, so a changed choice needs a new Schedule.
 * scheduled false marks an order that is not scheduled. startAtSecondary holds the slot end only
 * when a slot was chosen.
 */
package com.veldedor.models.datamodels;

/**
 * The time chosen for a scheduled (future) order, in milliseconds. A slot has a second time, its
 * end; a plain time has only the start.
 */
public class Schedule {

    private boolean scheduled;
    private long startTime;
    private long startAtSecondary;

    public Schedule(boolean scheduled, long startTime, long startAtSecondary) {
        this.scheduled = scheduled;
        this.startTime = startTime;
        this.startAtSecondary = startAtSecondary;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStartAtSecondary() {
        return startAtSecondary;
    }
}
