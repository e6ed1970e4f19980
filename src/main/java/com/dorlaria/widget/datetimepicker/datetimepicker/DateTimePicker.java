/*
 * Runs a two-step pick. show opens a date dialog with this object as its listener; onDateSet
 * stores the date and either opens a time dialog or finishes, and onTimeSet stores the time and
 * finishes. The chosen values are kept in fields between the two dialogs, and fire works out the
 * weekday before calling the listener. newInstance presets everything to the current date and
 * time.
 */
package com.dorlaria.widget.datetimepicker.datetimepicker;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/**
 * 日期时间选择：先选日期（flavienlaurent datetimepicker 的 DatePickerDialog），
 * 需要时间时再选时间（TimePickerDialog），最后回调 OnDateTimeSetListener。
 * setDate 的月份为 1-12；回调的 month 与 Calendar.MONTH 相同（0-11）。
 */
public class DateTimePicker implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private static final String TAG_DATE = "DateTimePicker_date";
    private static final String TAG_TIME = "DateTimePicker_time";
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public interface OnDateTimeSetListener {
        void onDateTimeSet(int year, int month, int day, int week, String str_week, int hour, int minute);
    }

    private FragmentActivity activity;
    private OnDateTimeSetListener listener;
    private boolean timeEnable = true;
    /**
     * month is kept 0-based here; setDate converts from 1-12 on the way in.
     */
    private int year, month, day, hour, minute;

    /** anchor：调用方页面底部的容器（对话框方式下不使用） */
    public static DateTimePicker newInstance(FragmentActivity activity, OnDateTimeSetListener listener, View anchor) {
        DateTimePicker picker = new DateTimePicker();
        picker.activity = activity;
        picker.listener = listener;
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, so 1 is added to fit setDate, which takes it off again.
        picker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
        picker.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        return picker;
    }

    public void setOnDateTiemSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    /** month 为 1-12 */
    public void setDate(int year, int month, int day) {
        this.year = year;
        // For example, month 3 is stored as 2.
        this.month = month - 1;
        this.day = day;
    }

    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /** false 时只选日期 */
    public void setTimeEnable(boolean timeEnable) {
        this.timeEnable = timeEnable;
    }

    public void show() {
        DatePickerDialog dialog = DatePickerDialog.newInstance(this, year, month, day, false);
        dialog.setYearRange(1902, 2036);
        // Shown through the activity's support fragment manager under a fixed tag, so the activity
        // given to newInstance must still be running.
        dialog.show(activity.getSupportFragmentManager(), TAG_DATE);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        this.year = year;
        // Stored unchanged and later passed to Calendar.set as a month, so it is treated as
        // 0-based like the value setDate stores.
        this.month = month;
        this.day = day;
        if (timeEnable) {
            // The time dialog opens on the preset or last chosen hour and minute.
            TimePickerDialog dialog = TimePickerDialog.newInstance(this, hour, minute, true, false);
            dialog.show(activity.getSupportFragmentManager(), TAG_TIME);
        } else {
            // Without the time step, the listener gets the preset hour and minute.
            fire();
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        this.hour = hourOfDay;
        this.minute = minute;
        fire();
    }

    private void fire() {
        if (listener == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        // Only the date fields are set; the time of day left over from getInstance does not change
        // the weekday.
        cal.set(year, month, day);
        int week = cal.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week - 1 indexes WEEKS, whose
        // first entry is Sunday.
        listener.onDateTimeSet(year, month, day, week, WEEKS[week - 1], hour, minute);
    }
}
