/*
 * Formats durations as clock-style or unit-labelled text, compares the calendar day or year of two
 * instants in the device zone, and moves Date values between the device zone and UTC+8. Zone
 * conversion works by reading calendar fields in one zone and rebuilding a Date from those fields
 * in the default zone, so the returned Date shows the target wall-clock time when printed locally.
 * Seconds survive this rebuild and milliseconds are dropped. The public static timeZoneOld and
 * timeZoneNew are shared mutable state that choose which branch getDisplayDate and newDate() take.
 */
package com.dorlaria.utils;

import android.content.Context;

import com.dorlaria.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    public final static long ONE_SECOND_MILLIS = 1000L;
    public final static long ONE_MINUTE_MILLIS = 60 * ONE_SECOND_MILLIS;
    public final static long HALF_HOUR_MILLIS = 30 * ONE_MINUTE_MILLIS;
    public final static long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
    public final static long ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS;
    public final static long ONE_WEEK_MILLIS = 7 * ONE_DAY_MILLIS;
    public final static long HALF_MONTH_MILLIS = 15 * ONE_DAY_MILLIS;
    /**
     * Fixed approximations: a month is taken as 30 days and a year as 365 days, with no calendar
     * awareness.
     */
    public final static long ONE_MONTH_MILLIS = 30 * ONE_DAY_MILLIS;
    public final static long ONE_YEAR_MILLIS = 365 * ONE_DAY_MILLIS;
    /**
     * Serves both as seconds per minute and as minutes per hour in the divisions below.
     */
    public final static int TIME_MSEC_60 = 60;

    /**
     * Captured once when the class initializes; later changes to the device zone are not seen here
     * unless a caller reassigns this field or timeZoneNew.
     */
    public static TimeZone timeZoneOld = Calendar.getInstance().getTimeZone();
    public static TimeZone timeZoneNew = timeZoneOld;


    /**
     * Input is in seconds, not milliseconds; hours are not wrapped at 24 and fields are not
     * zero-padded, e.g. 3725 gives "1", unit_hour, "2", unit_minute, "5", unit_second.
     */
    public static String StringformatTimeStringWithUnit(long second, Context mContext) {
        String s = "";
        final long hour = second / 3600;
        final long minute = (second / TIME_MSEC_60) % TIME_MSEC_60;
        final long seconds = second % TIME_MSEC_60;
        if (hour > 0) {
            s += hour + mContext.getResources().getString(R.string.unit_hour) + minute + mContext.getResources().getString(R.string.unit_minute) + seconds + mContext.getResources().getString(R.string.unit_second);
        } else {
            s += minute + mContext.getResources().getString(R.string.unit_minute) + seconds + mContext.getResources().getString(R.string.unit_second);
        }
        return s;
    }

    /**
     * Example: 3,723,450 ms gives hour 1, minute 2, second 3 and 45 hundredths, so "01:02:03:45",
     * or "01:02:03" without the fraction; when hour is 0 the hour field is left out entirely.
     */
    public static String formatTimeString(final long ms, boolean showMillisecond) {
        final long hour = ms / ONE_HOUR_MILLIS;
        final long minute = (ms / ONE_MINUTE_MILLIS) % TIME_MSEC_60;
        final long seconds = (ms / ONE_SECOND_MILLIS) % TIME_MSEC_60;
        // Hundredths of a second in 0..99, e.g. 1234 ms gives 23.
        final long millisecond = (ms % ONE_SECOND_MILLIS) / 10;
        String s;
        if (hour > 0) {
            if (showMillisecond) {
                s = String.format("%02d:%02d:%02d:%02d", hour, minute, seconds, millisecond);
            } else {
                s = String.format("%02d:%02d:%02d", hour, minute, seconds);
            }
        } else {
            if (showMillisecond) {
                s = String.format("%02d:%02d:%02d", minute, seconds, millisecond);
            } else {
                s = String.format("%02d:%02d", minute, seconds);
            }
        }
        return s;
    }

    public static String getFormatTimeMillisString(long ms) {
        final long millisecond = (ms % ONE_SECOND_MILLIS) / 10;
        StringBuilder ms_sb = new StringBuilder();
        // A "0" is always prepended whatever the width: 5 gives "05" and 45 gives "045".
        ms_sb.append("0").append(millisecond);
        return ms_sb.toString();
    }

    /**
     * Both instants are read in the default zone; the day-of-year match alone would pair dates one
     * year apart, so the year check is also required.
     */
    public static boolean isSameDay(long compared, long compare) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(compared);
        Calendar old = Calendar.getInstance();
        old.setTimeInMillis(compare);
        boolean isDay = now.get(Calendar.DAY_OF_YEAR) == old.get(Calendar.DAY_OF_YEAR);
        return isDay && isSameYear(compared, compare);
    }

    /**
     * Passing a null Date throws NullPointerException from getTime().
     */
    public static boolean isSameDay(Date compared, Date compare) {
        return isSameDay(compared.getTime(), compare.getTime());
    }

    public static boolean isSameYear(long compared, long compare) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(compared);
        Calendar old = Calendar.getInstance();
        old.setTimeInMillis(compare);
        boolean isYear = now.get(Calendar.YEAR) == old.get(Calendar.YEAR);
        return isYear;
    }

    public static boolean isSameYear(Date compared, Date compare) {
        return isSameYear(compared.getTime(), compare.getTime());
    }

    public static Date getDisplayDate(Date ss) {
        // Raw offsets ignore daylight saving, so any zone whose standard offset is +8h counts as a
        // match, and the date is returned unchanged.
        if (timeZoneOld.getRawOffset() == TimeZone.getTimeZone("Asia/Shanghai").getRawOffset()) {//东八区
            return ss;
        } else if (timeZoneOld.getRawOffset() == timeZoneNew.getRawOffset()) {
            // The zone is unchanged since capture, so only the shift from UTC+8 wall-clock time to
            // the current default zone is applied.
            return changeZoneTime(ss, Calendar.getInstance().getTimeZone());
        } else {
            // First moves the date from the captured zone's offset to the new one, then applies
            // the same UTC+8 to default-zone shift as the branch above.
            Date date = changeZoneTime(ss, timeZoneOld, timeZoneNew);
            return changeZoneTime(date, Calendar.getInstance().getTimeZone());
        }
    }

    public static Date getDisplayDate(long ss) {
        // Rebuilding in the default zone keeps the instant but truncates it to whole seconds
        // before the UTC+8 shift.
        Date date = newDate(ss, Calendar.getInstance().getTimeZone());
        return changeZoneTime(date, Calendar.getInstance().getTimeZone());
    }

    public static Date getGMTDate(Date d1) {
        // Reading fields in the default zone first only truncates to whole seconds; the second
        // call yields a Date whose local rendering shows the Asia/Shanghai wall clock.
        Date ss = newDate(d1, Calendar.getInstance().getTimeZone());
        return newDate(ss, TimeZone.getTimeZone("Asia/Shanghai"));
    }

    public static Date newDate() {
        Date ss;
        // When the device zone is UTC+8 the current instant is used directly; the other two
        // branches are identical and both return the GMT+8 wall clock rebuilt as a local Date.
        if (timeZoneOld.getRawOffset() == TimeZone.getTimeZone("Asia/Shanghai").getRawOffset()) {//东八区
            ss = new Date();
        } else if (timeZoneOld.getRawOffset() == timeZoneNew.getRawOffset()) {
            ss = newDate(Calendar.getInstance().getTime(), TimeZone.getTimeZone("GMT+8"));
        } else {
            ss = newDate(Calendar.getInstance().getTime(), TimeZone.getTimeZone("GMT+8"));
        }
        return ss;
    }

    /**
     * Example with the default zone at UTC: 00:00 UTC and distZone GMT+8 give fields 08:00, so the
     * result prints as 08:00 locally and is 8 hours later as an instant.
     */
    public static Date newDate(Date date, TimeZone distZone) {
        Date dateTmp = null;
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(distZone);
        cal.setTime(date);
        String s = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日" + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
        boolean isDaylightTime = distZone.inDaylightTime(date);
        // The deprecated Date constructor takes the year minus 1900 and a zero-based month and
        // reads the fields in the default zone, not in distZone.
        dateTmp = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        cal.setTimeZone(timeZoneOld);
        return dateTmp;
    }

    public static Date newDate(long date, TimeZone timeZone) {
        Date dateTmp = null;
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(timeZone);
        cal.setTimeInMillis(date);
        dateTmp = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY) + 0, cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        return dateTmp;
    }

    public static Date changeZoneTime(Date date, TimeZone distZone) {
        Date dateTmp = null;
        if (date != null) {
            // Example: with distZone at UTC+1 the offset is 7 hours, so 7 hours are subtracted
            // from the date.
            int offset = TimeZone.getTimeZone("Asia/Shanghai").getRawOffset() - distZone.getRawOffset();// 得到时区偏移量
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date.getTime() - offset);
            String ss = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日" + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
            boolean isDaylightTime = distZone.inDaylightTime(date);
            // One hour is added back when distZone is in daylight time at that instant, because
            // raw offsets leave daylight saving out.
            dateTmp = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY) + (isDaylightTime ? 1 : 0), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        }
        return dateTmp;
    }

    public static Date changeZoneTime(Date date, TimeZone oldZone, TimeZone newZone) {

        Date dateTmp = null;
        if (date != null) {
            // Example: old zone UTC+8 and new zone UTC+9 give an offset of -1 hour, so the date
            // moves one hour later.
            int timeOffset = oldZone.getRawOffset() - newZone.getRawOffset();// 得到时区偏移量
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date.getTime() - timeOffset);
            String ss = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日" + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
            // The daylight check uses newZone only; oldZone's daylight state is not considered.
            boolean isDaylightTime = newZone.inDaylightTime(date);
            dateTmp = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY) + (isDaylightTime ? 1 : 0), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        }
        return dateTmp;
    }


    public static String printDate(Date date) {
        // Formats in the default zone to whole seconds; a null date is not guarded.
        java.text.SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }


}
