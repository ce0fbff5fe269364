/*
 * Robolectric tests that drive ScheduleTimePicker through its date dialog, its time-slot sheet and
 * its free-time dialog on a CartActivity host, then read back the schedule the picker keeps. Each
 * test chooses a date first with pickDate, because the slot sheet works from the chosen date.
 * hours builds the store's hours as JSON for Gson, slotSheet opens the sheet and returns it, and
 * slots reaches the sheet's list. Every picker callback adds its Calendar to picked, so the size
 * of picked counts how many choices the picker has reported. clock formats millis so start and end
 * times can be compared as text.
 */
package com.veldedor;

import static com.veldedor.ListHost.row;
import static com.veldedor.ListHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.samalife.user.R;
import com.veldedor.models.datamodels.StoreTime;
import com.veldedor.utils.ScheduleTimePicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleTimePickerTest extends AppTestBase {

    private CartActivity host;
    private ScheduleTimePicker picker;
    /**
     * JUnit 4 builds a new test object for each test method, so this list starts empty in every
     * test and is filled only by that test's callbacks.
     */
    private final List<Calendar> picked = new ArrayList<>();

    @Before
    public void openPicker() {
        host = ListHost.activity();
        // The picker gets the default zone's ID, the same zone Calendar.getInstance() and the
        // SimpleDateFormat instances below use, so dates computed here line up with the picker's.
        picker = new ScheduleTimePicker(TimeZone.getDefault().getID());
    }

    /** Picks the day that lies the given number of days ahead in the date dialog (kept to the coming week when the day is in it); returns that day. */
    private Calendar pickDate(int daysAhead) {
        // The flag is true only when daysAhead is 7 or less, so a day further ahead, such as early
        // January in the test below, can still be picked; the first test shows that with true the
        // dialog's max date lies within seven days.
        picker.showDatePicker(host, picked::add, daysAhead <= 7);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Calendar.MONTH is zero-based, as DatePicker expects, so the value is passed on
        // unchanged.
        dialog.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper by the click, so the picker's date and the
        // callback are in place before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return day;
    }

    /** The store's hours: the given slots (open and close minutes) on the day, open all day on the others. */
    private static List<StoreTime> hours(Calendar day, String slots, boolean allDay) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so dow is 0 to 6; for a Tuesday dow is 2 and the
        // other entry's day is (2 + 3) % 7 = 5.
        int dow = day.get(Calendar.DAY_OF_WEEK) - 1;
        // Because (dow + 3) % 7 never equals dow, the list always holds a second day, open all
        // day; Gson reads the string leniently, so the unquoted keys parse, and an empty slots
        // string gives day_time:[].
        String json = "[{day:" + ((dow + 3) % 7) + ",is_store_open_full_time:true},{day:" + dow
                + ",is_store_open_full_time:" + allDay + ",day_time:[" + slots + "]}]";
        return Arrays.asList(new Gson().fromJson(json, StoreTime[].class));
    }

    private Dialog slotSheet(List<StoreTime> hours) {
        // The sheet is the newest dialog once showTimeSlotPicker returns.
        picker.showTimeSlotPicker(host, picked::add, hours);
        return ShadowDialog.getLatestDialog();
    }

    private static RecyclerView slots(Dialog sheet) {
        return ListHost.layout(sheet.findViewById(R.id.rcvTimeSlotPicker));
    }

    /**
     * Uses zero-padded hours and minutes, unlike the picker's slot labels such as "9:0 - 12:0".
     */
    private static String clock(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(millis);
    }

    @Test
    public void scheduleDateThenStoreSlotSetsStartAndEnd() {
        // Two days ahead is inside the week, so the dialog is opened with the week limit.
        Calendar day = pickDate(2);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        assertEquals(date, picker.getScheduleDate());
        // Confirming the date reports once through the callback.
        assertEquals(1, picked.size());
        long maxDate = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();
        // Seven days is 7 × 24 × 3600 × 1000 = 604,800,000 ms.
        assertTrue(maxDate - System.currentTimeMillis() <= 7L * 24 * 3600 * 1000);

        // Minutes 540 to 720 are 9:00 to 12:00 and 780 to 1020 are 13:00 to 17:00.
        Dialog sheet = slotSheet(hours(day, "{store_open_time_minute:540,store_close_time_minute:720},"
                + "{store_open_time_minute:780,store_close_time_minute:1020}", false));
        RecyclerView list = slots(sheet);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("9:0 - 12:0", text(row(list, 0), R.id.tvTimeSlot));
        // Row 1 is the 780 to 1020 slot, so confirming it sets start and end to 13:00 and 17:00 on
        // the chosen date.
        row(list, 1).performClick();
        sheet.findViewById(R.id.btnConfirmOrder).performClick();

        // Confirm reports a second time, after the date's report.
        assertEquals(2, picked.size());
        assertEquals(date + " 13:00", clock(picker.getScheduleStartMillis()));
        assertEquals(date + " 17:00", clock(picker.getScheduleEndMillis()));
        assertEquals("13:0 - 17:0", picker.getTimeSlot());
        assertTrue(picker.isTimeSelected());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void slotSheetLeavesOutTodaysPastSlotsAndConfirmWaitsForAChoice() {
        // No date has been picked yet, so instead of a list the picker shows a toast asking for
        // one.
        slotSheet(hours(Calendar.getInstance(), "", false));
        assertEquals("Please select the schedule date first", ShadowToast.getTextOfLatestToast());

        Calendar today = pickDate(0);
        // The slot from minute 0 to 0 is left out and 1380 to 1440, that is 23:00 to 24:00, stays,
        // so the list has one row.
        Dialog sheet = slotSheet(hours(today, "{store_open_time_minute:0,store_close_time_minute:0},"
                + "{store_open_time_minute:1380,store_close_time_minute:1440}", false));
        RecyclerView list = slots(sheet);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("23:0 - 24:0", text(row(list, 0), R.id.tvTimeSlot));
        // With no row chosen, Confirm leaves the sheet open and marks no time selected.
        sheet.findViewById(R.id.btnConfirmOrder).performClick();
        assertTrue(sheet.isShowing());
        assertFalse(picker.isTimeSelected());
        sheet.findViewById(R.id.btnCancelOrder).performClick();
        assertFalse(sheet.isShowing());
        // a choice left on a sheet that Back closed is not carried into the next sheet
        Dialog allDay = slotSheet(hours(today, "", true));
        row(slots(allDay), 20).performClick();
        // cancel() closes the sheet as Back does, without going through Confirm.
        allDay.cancel();

        // hours that leave out the chosen day (today): an empty sheet that Confirm leaves open
        Calendar otherDay = Calendar.getInstance();
        // The hours then hold tomorrow and the day three after it; neither is today, the chosen
        // day, so the sheet lists no slot.
        otherDay.add(Calendar.DAY_OF_MONTH, 1);
        sheet = slotSheet(hours(otherDay, "", false));
        assertEquals(0, slots(sheet).getAdapter().getItemCount());
        sheet.findViewById(R.id.btnConfirmOrder).performClick();
        assertTrue(sheet.isShowing());
        // Only the date pick has reported; Cancel, Back and Confirm on an empty sheet report
        // nothing.
        assertEquals(1, picked.size());
    }

    @Test
    public void scheduleInEarlyJanuaryOfNextYearOffersThatDaysSlots() {
        LocalDate today = LocalDate.now();
        // The count of days to 2 January of next year; on 31 December it is 2, so the week limit
        // applies, and earlier in the year it is larger and the dialog opens without the limit.
        Calendar day = pickDate((int) ChronoUnit.DAYS.between(today, LocalDate.of(today.getYear() + 1, 1, 2)));
        Dialog sheet = slotSheet(hours(day, "{store_open_time_minute:540,store_close_time_minute:720}", false));
        // The single 540 to 720 slot is listed for that day even though the year changes.
        assertEquals(1, slots(sheet).getAdapter().getItemCount());
    }

    @Test
    public void scheduleAtAStoreOpenAllDayOffersHourlySlotsThatANewDateKeeps() {
        Calendar day = pickDate(1);
        Dialog sheet = slotSheet(hours(day, "", true));
        RecyclerView list = slots(sheet);
        // An all-day store gets one row per hour, 24 in all; these labels are zero-padded, while
        // the confirmed slot reads unpadded, as in "9:0 - 10:0".
        assertEquals(24, list.getAdapter().getItemCount());
        assertEquals("23:00 - 00:00", text(row(list, 23), R.id.tvTimeSlot));
        row(list, 9).performClick();
        sheet.findViewById(R.id.btnConfirmOrder).performClick();
        assertEquals("9:0 - 10:0", picker.getTimeSlot());
        assertEquals(9, picker.getStartCalendar().get(Calendar.HOUR_OF_DAY));
        // An hourly slot spans 3600 × 1000 = 3,600,000 ms.
        assertEquals(3600 * 1000, picker.getScheduleEndMillis() - picker.getScheduleStartMillis());

        // Picking a new date three days ahead keeps the 9:00 to 10:00 slot, moving start and end
        // to the new day.
        String later = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(pickDate(3).getTime());
        assertEquals(later + " 09:00", clock(picker.getScheduleStartMillis()));
        assertEquals(later + " 10:00", clock(picker.getScheduleEndMillis()));
        assertTrue(picker.isTimeSelected());
        assertEquals("9:0 - 10:0", picker.getTimeSlot());
    }

    @Test
    public void scheduleFreeTimeFromTheTimePicker() {
        pickDate(1);
        picker.showTimePicker(host, picked::add, 0);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog opens at the start calendar's hour and in 24-hour view.
        assertEquals(picker.getStartCalendar().get(Calendar.HOUR_OF_DAY), shadowOf(dialog).getHourOfDay());
        assertTrue(shadowOf(dialog).getIs24HourView());
        dialog.updateTime(15, 45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // One report for the date and one for the time.
        assertEquals(2, picked.size());
        // A free time shows as the start alone, zero-padded, with no end.
        assertEquals("15:45", picker.getTimeSlot());
        assertEquals(15, picker.getStartCalendar().get(Calendar.HOUR_OF_DAY));
        assertEquals(45, picker.getStartCalendar().get(Calendar.MINUTE));
        // A time from this dialog does not set isTimeSelected; in these tests only Confirm on the
        // slot sheet does.
        assertFalse(picker.isTimeSelected());
    }
}
