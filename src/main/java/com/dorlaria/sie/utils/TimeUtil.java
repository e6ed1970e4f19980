/*
 * Formats a message time for a conversation list relative to today. It gives the time of day for
 * today, a yesterday label for a one-day gap, a localized date plus hours and minutes for gaps of
 * 2 to 6 days, and a weekday name for anything further away.
 */
package com.dorlaria.sie.utils;

import com.chinasie.vchatplus.project001.R;
import com.dorlaria.sie.app.VPApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {


    public static String getConversationDate(Date time) {
        String dateStr = "";

        if (time == null) {
            return "";
        }

        Date today = new Date();
        int h = time.getHours();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String ds1 = simpleDateFormat.format(time);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String ds2 = simpleDateFormat.format(today);
        try {
            Date d1 = simpleDateFormat.parse(ds1);
            Date d2 = simpleDateFormat.parse(ds2);
            // Both dates are cut to midnight by formatting and parsing them again; the day gap is
            // then rounded and made absolute, so future dates are treated like past ones. Example:
            // 23:50 yesterday against 00:10 today gives a gap of 1, not 0.
            long distime = Math.abs(Math.round((d1.getTime() - d2.getTime()) / (1000.0 * 60 * 60 * 24)));
            if (distime > 1) {
                if (distime > 6) {
                    dateStr = getBeforeDayWeek(time, 0);
                } else {
                    // Fills yyyy, MM and dd into the placeholders of the localized string before
                    // using it as a date pattern.
                    String formatStr = String.format(VPApp.getInstance().getString(R.string.message_senddate), "yyyy", "MM", "dd");
                    simpleDateFormat = new SimpleDateFormat(formatStr);
                    String temp = simpleDateFormat.format(time);

                    simpleDateFormat = new SimpleDateFormat("HH:mm");
                    dateStr = temp + " " + simpleDateFormat.format(time);
                }
            } else if (distime == 1) {
                dateStr = VPApp.getInstance().getString(R.string.message_senddate_yesterday);
            } else {
                simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                dateStr = simpleDateFormat.format(time);
            }

        } catch (ParseException e) {
            dateStr = "";
        }
        return dateStr;
    }
    /**
     * Returns the name from the datetime_week array for the weekday of date moved back by dayNum
     * days. Calendar numbers days from Sunday, so Sunday maps to index 0 and Saturday to index 6.
     */
    public static String getBeforeDayWeek(Date date, int dayNum) {
        String[] weekDatas = VPApp.getInstance().getResources().getStringArray(R.array.datetime_week);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int week_index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        calendar.add(Calendar.DATE, (-1) * dayNum);
        week_index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index<0) week_index=0;
        return weekDatas[week_index];
    }
}
