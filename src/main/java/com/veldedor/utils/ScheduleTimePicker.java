/*
 * Holds one schedule choice for a store order: a date, then either a free clock time or a store
 * time slot, all kept on a start calendar and an end calendar in the zone given to the
 * constructor. showDatePicker has to run first, because showTimeSlotPicker only shows a toast and
 * returns until a date has set scheduleDate. A date pick keeps the saved hour and minute, while a
 * slot confirm or a clock pick overwrites the time on the same start calendar and hands that
 * calendar to the caller's listener. The getters then expose the start and end instants, the slot
 * label and whether a slot, rather than a clock time, was confirmed.
 */
package com.veldedor.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.adapter.TimeSlotAdapter;
import com.veldedor.models.datamodels.DayTime;
import com.veldedor.models.datamodels.StoreTime;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.samalife.user.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleTimePicker {
    private String tag=ScheduleTimePicker.class.getSimpleName();
    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;
    /**
     * Zone for the start and end calendars and for getCurrentMillis; as with TimeZone.getTimeZone,
     * an unknown ID gives GMT.
     */
    private TimeZone timeZone;
    /**
     * Time of day reapplied whenever a date is picked; it starts as the current hour and minute in
     * the zone and is overwritten by a clock pick or a slot confirm.
     */
    private int hour = 0;
    private int minute = 0;
    /**
     * Empty until a date is confirmed in the date dialog; showTimeSlotPicker checks it so that a
     * date comes first.
     */
    private String scheduleDate = "";
    /**
     * True only after a slot is confirmed; every clock pick sets it back to false.
     */
    private boolean timeSelected;
    private String timeSlot = "";
    private SimpleDateFormat dateFormat;
    private Dialog slotDialog;
    /**
     * One adapter serves every opening of the slot dialog, so its selection is cleared after each
     * confirm or cancel.
     */
    private TimeSlotAdapter adapter;
    /**
     * Start of the schedule, with its date from the date picker and its time from a slot or a
     * clock pick; getters and listeners receive this same object.
     */
    private Calendar startCalendar = Calendar.getInstance();
    /**
     * End of a confirmed slot; otherwise it is only shifted along with the start by date picks.
     */
    private Calendar endCalendar = Calendar.getInstance();
    public ScheduleTimePicker(String timeZone) {
        this.timeZone=TimeZone.getTimeZone(timeZone);
        startCalendar.setTimeZone(this.timeZone);
        endCalendar.setTimeZone(this.timeZone);
        startCalendar.setTime(new Date());
        hour = startCalendar.get(Calendar.HOUR_OF_DAY);
        minute = startCalendar.get(Calendar.MINUTE);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        adapter=new TimeSlotAdapter();
    }
    /**
     * Does nothing while no slot is selected, which leaves the dialog open. Stored minutes are
     * split into hour and minute: 570 gives 9 and 30, written as "9:30".
     */
    private void confirmTimeSlot(final OnTimeSelectedListener callback, View view) {
        DayTime time = adapter.getSelectedTime();
        if (time != null) {
            timeSelected = true;

            int startHour=time.getStoreOpenTimeMinute() / 60;
            int startMinute=time.getStoreOpenTimeMinute() % 60;
            // Kept as a free time is, so a later date takes this slot's start.
            hour = startHour;
            minute = startMinute;

            time.setStoreOpenTime(startHour+":"+startMinute);

            startCalendar.set(Calendar.HOUR_OF_DAY,startHour);
            startCalendar.set(Calendar.MINUTE,startMinute);
            startCalendar.set(Calendar.SECOND,0);

            // A close of 1440 minutes gives hour 24, which the lenient Calendar rolls into 00:00
            // of the next day, so the last default slot ends at the midnight after its start.
            int endHour=time.getStoreCloseTimeMinute()/ 60;
            int endMinute=time.getStoreCloseTimeMinute() % 60;

            time.setStoreCloseTime(endHour+":"+endMinute);

            // The end begins as a copy of the start so that it falls on the same date before its
            // own time is set.
            endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
            endCalendar.set(Calendar.HOUR_OF_DAY,endHour);
            endCalendar.set(Calendar.MINUTE, endMinute);
            endCalendar.set(Calendar.SECOND,0);

            // With an open of 570 and a close of 1020 the label reads "9:30 - 17:0", because the
            // parts are not zero-padded.
            timeSlot = time.getStoreOpenTime() + " - " + time.getStoreCloseTime();

            if (callback != null) {
                callback.onTimeSelected(startCalendar);
            }
            // Cleared before dismissing so that the next opening starts with nothing selected.
            adapter.clearSelection();
            slotDialog.dismiss();
        }
    }

    private void cancelTimeSlot(View view) {
        adapter.clearSelection();
        slotDialog.dismiss();
    }

    /**
     * Setting a zone does not change epoch milliseconds, so this returns the current instant
     * whatever the zone.
     */
    public long getCurrentMillis() {
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        long time = calendar.getTimeInMillis();
        AppLogger.log(tag,"CurrentMilliAsTimeZone = "+time);
        return time;
    }

    public Calendar getStartCalendar() {
        return startCalendar;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public long getScheduleEndMillis() {
        long time = endCalendar.getTimeInMillis();
        AppLogger.log(tag,"ScheduleDateAndEndTimeMilli = "+time);
        return time;
    }

    public long getScheduleStartMillis() {
        long time = startCalendar.getTimeInMillis();
        AppLogger.log(tag,"ScheduleDateAndStartTimeMilli = "+time);
        return time;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public boolean isTimeSelected() {
        return timeSelected;
    }

    /**
     * True when the start plus the given minutes is not earlier than now: with a start of 10:00
     * and 30 minutes, a current time of 10:20 gives true and 10:40 gives false.
     */
    public boolean isScheduledWithin(int minutes) {

        // Convert the given MINUTES to milliseconds
        long minutesInMilli = minutes * 60 * 1000;

        // Check if scheduled date is less then current data or not
        return ((getScheduleStartMillis() + minutesInMilli) >= getCurrentMillis());

    }

    public void showDatePicker(Context context, final OnDateSelectedListener callback,
                               boolean weekError) {
        // A second call while the dialog is showing is ignored.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            return;
        }

        // The dialog opens on the date the start calendar currently holds.
        int mYear = startCalendar.get(Calendar.YEAR);
        int mMonth = startCalendar.get(Calendar.MONTH);
        int mDay = startCalendar.get(Calendar.DAY_OF_MONTH);

        // No date-set listener is given; the chosen date is read back from the picker when the
        // positive button is pressed.
        datePickerDialog = new DatePickerDialog(context, null, mYear, mMonth, mDay);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.text_select), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppLogger.log(ScheduleTimePicker.this.tag,"onDateSet");
                // The end moves with the start, so a confirmed slot keeps its length on the new day.
                long windowMillis = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
                // Only the year, month and day change here; the following lines reapply the saved
                // hour and minute and zero the seconds.
                startCalendar.set(datePickerDialog.getDatePicker().getYear(),
                        datePickerDialog.getDatePicker().getMonth(),
                        datePickerDialog.getDatePicker().getDayOfMonth());

                startCalendar.set(Calendar.HOUR_OF_DAY, hour);
                startCalendar.set(Calendar.MINUTE, minute);
                startCalendar.set(Calendar.SECOND, 0);
                endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + windowMillis);

                // Setting this marks that a date was chosen, which lets showTimeSlotPicker open.
                scheduleDate = dateFormat.format(startCalendar.getTime());
                if (callback != null) {
                    callback.onDateSelected(startCalendar);
                }
            }
        });
        long todayDate = System.currentTimeMillis();
        // The earliest date is ten seconds before now, so today stays selectable and past days do
        // not.
        datePickerDialog.getDatePicker().setMinDate(todayDate - 10000);
        if(weekError){
            Calendar calendar=Calendar.getInstance();
            // The latest date is seven days from now, counted in the device's default zone.
            calendar.add(Calendar.DAY_OF_MONTH,7);
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }

        datePickerDialog.show();

    }
    public void showTimeSlotPicker(Context context, final OnTimeSelectedListener callback, final List<StoreTime> storeTime) {
        if (TextUtils.isEmpty(scheduleDate)) {
            CommonUtils.showToast(context.getString(R.string.msg_please_select_scedule_date), context);
            return;
        }
        // Slots are filtered against this moment.
        Calendar currentCalender = Calendar.getInstance();
        // Copy of the start's date and time in the device's default zone; it supplies the weekday
        // and the date onto which each slot's close is set.
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
        startTime.set(Calendar.DAY_OF_MONTH, startCalendar.get(Calendar.DAY_OF_MONTH));
        startTime.set(Calendar.DAY_OF_YEAR, startCalendar.get(Calendar.DAY_OF_YEAR));
        startTime.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH));
        startTime.set(Calendar.HOUR_OF_DAY, startCalendar.get(Calendar.HOUR_OF_DAY));
        startTime.set(Calendar.MINUTE, startCalendar.get(Calendar.MINUTE));
        startTime.set(Calendar.SECOND, 0);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day is 0 for Sunday through 6
        // for Saturday, compared with StoreTime.getDay().
        int day = startTime.get(Calendar.DAY_OF_WEEK) - 1;
        // Hourly slots are offered only when the store is open all day or has no slots on that day
        boolean isDefaultTime = false;
        List<DayTime> timesSlot = new ArrayList<>();
        for (StoreTime storeDay : storeTime) {
            AppLogger.log("STORE_DAY", "" + storeDay.getDay());

            // Only the first matching entry is used, because of the break. If no entry matches,
            // the list stays empty and the dialog opens with no slots.
            if (storeDay.getDay() == day) {
                if (storeDay.isStoreOpenFullTime() || storeDay.getDayTime().isEmpty()) {
                    isDefaultTime = true;
                } else {
                    isDefaultTime = false;
                    for (DayTime dayTime : storeDay.getDayTime()) {

                        int endHour=dayTime.getStoreCloseTimeMinute() / 60;
                        int endMinute=dayTime.getStoreCloseTimeMinute() % 60;
                        // Writes display strings into the DayTime objects of the storeTime list
                        // itself; a close of 1020 gives "17:0".
                        dayTime.setStoreCloseTime(endHour+":"+endMinute);

                        dayTime.setStoreOpenTime((dayTime.getStoreOpenTimeMinute() / 60) + ":" + (dayTime.getStoreOpenTimeMinute() % 60));

                        // This local calendar shadows the field and holds the slot's close on the
                        // chosen date.
                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.setTimeInMillis(startTime.getTimeInMillis());

                        endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
                        endCalendar.set(Calendar.MINUTE, endMinute);
                        endCalendar.set(Calendar.SECOND, 0);

                        AppLogger.log(CommonUtils.class.getSimpleName(),"CLOSED_TIME = "+endCalendar.getTime());

                        // Slots that have already closed are dropped: for today at 14:00, a slot
                        // closing at 13:30 is left out, while one closing at 18:00 stays even
                        // though it has already started.
                        if (endCalendar.after(currentCalender)) {
                            timesSlot.add(dayTime);
                        }
                    }

                }
                break;
            }
        }
        if (isDefaultTime) {
            timesSlot.clear();
            // Builds 24 one-hour slots; the last reads 23:00 - 00:00. Their minutes are set too,
            // since confirmTimeSlot computes the chosen window from them.
            for (int i = 0; i < 24; i++) {
                DayTime time = new DayTime();
                time.setStoreOpenTime(i + ":00");
                time.setStoreCloseTime(i == 23 ? "00:00" : (i + 1) + ":00");
                time.setStoreOpenTimeMinute(i * 60);
                time.setStoreCloseTimeMinute((i + 1) * 60);
                timesSlot.add(time);
            }
        }
        slotDialog = new BottomSheetDialog(context);
        slotDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        slotDialog.setContentView(R.layout.dialog_time_slot_picker);
        // Replaces the shared adapter's list with this day's slots.
        adapter.setTimeSlots(timesSlot);
        RecyclerView rvTimeSlotPicker = slotDialog.findViewById(R.id.rcvTimeSlotPicker);
        rvTimeSlotPicker.setAdapter(adapter);

        View btnConfirm = slotDialog.findViewById(R.id.btnConfirmOrder);
        // Both buttons lead to methods that dismiss slotDialog, which was assigned earlier in this
        // call.
        btnConfirm.setOnClickListener(view -> {
            confirmTimeSlot(callback, view);
        });

        View btnCancel = slotDialog.findViewById(R.id.btnCancelOrder);
        btnCancel.setOnClickListener(view -> {
            cancelTimeSlot(view);
        });

        WindowManager.LayoutParams lp = slotDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        slotDialog.getWindow().setAttributes(lp);
        slotDialog.show();
    }
    /**
     * The dialog opens at the current start plus the given minutes: 10:50 plus 30 opens at 11:20.
     */
    public void showTimePicker(Context context, final OnTimeSelectedListener callback, int minute) {
        // Cloned so that the offset only positions the dialog and leaves the start unchanged.
        Calendar opening = (Calendar) startCalendar.clone();
        opening.add(Calendar.MINUTE, minute);
        int hour = opening.get(Calendar.HOUR_OF_DAY);
        int minutes = opening.get(Calendar.MINUTE);
        // Ignored while a time dialog is already showing.
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            return;
        }
        timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            // Counts onTimeSet calls for this dialog only, since each showTimePicker call creates
            // a new listener.
            int timeSetCount = 0;

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteValue) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppLogger.log(ScheduleTimePicker.this.tag,"onTimeSetCalled");
                    ScheduleTimePicker.this.hour = hourOfDay;
                    ScheduleTimePicker.this.minute = minuteValue;
                    // The date stays as the date picker set it; only the time changes, and the end
                    // calendar is left untouched.
                    startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    startCalendar.set(Calendar.MINUTE, minuteValue);
                    startCalendar.set(Calendar.SECOND, 0);
                    // The label is not padded, so 9:05 becomes "9:5".
                    timeSlot = startCalendar.get(Calendar.HOUR_OF_DAY) + ":" + startCalendar.get(Calendar.MINUTE);
                    if (callback != null) {
                        callback.onTimeSelected(startCalendar);
                    }
                } else {
                    // Below Lollipop only the first onTimeSet call is handled
                    if (timeSetCount == 0) {
                        AppLogger.log(ScheduleTimePicker.this.tag,"onTimeSetCalled");
                        ScheduleTimePicker.this.hour = hourOfDay;
                        ScheduleTimePicker.this.minute = minuteValue;
                        startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        startCalendar.set(Calendar.MINUTE, minuteValue);
                        startCalendar.set(Calendar.SECOND, 0);
                        timeSlot = startCalendar.get(Calendar.HOUR_OF_DAY) + ":" + startCalendar.get(Calendar.MINUTE);
                        if (callback != null) {
                            callback.onTimeSelected(startCalendar);
                        }
                    }
                    timeSetCount++;
                }
                // Runs on every call, so after a clock pick isTimeSelected reports false even if a
                // slot was confirmed before.
                timeSelected = false;
            }
        }, hour, minutes, true);
        timePickerDialog.show();
    }

    /**
     * The listener receives startCalendar itself, so any change it makes alters the schedule.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }
    public interface OnTimeSelectedListener {
        void onTimeSelected(Calendar calendar);
    }
}
