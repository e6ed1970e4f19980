/*
 * Turns millisecond timestamps and Date values into display strings for chat, conversation and
 * album screens, and formats a minute count as hours and minutes. Most methods follow one path:
 * they place the input and the current time on calendar days, measure how far apart those days
 * are, and choose a pattern or a label from that gap. Labels such as "yesterday", the weekday
 * names and the relative-time strings come from app resources through BaseApp, so those methods
 * need the application instance to be ready. The class keeps no state between calls and builds a
 * new SimpleDateFormat for each use.
 */
package com.dorlaria.chat.util;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * Pattern strings are passed straight to SimpleDateFormat, so they follow its letters: MM is
     * the month, mm the minutes, and HH the hour from 0 to 23.
     */
    public static final String PATTERN_YMD = "yyyy-MM-dd";
    public static final String PATTERN_MD = "MM-dd";
    public static final String PATTERN_HM = "HH:mm";
    public static final String PATTERN_HMS = "HH:mm:ss";
    public static final String PATTERN_mdhm = "yyMMddHH";

    /**
     * 按照规则返回不同的时间格式
     *
     * @param timeInMillion
     * @return
     */
    public static String parseTimeDefault(long timeInMillion) {
        // Both calendars use the default time zone, so "same day" means the same day on the
        // device's clock.
        Calendar inputCalendar = Calendar.getInstance();
        inputCalendar.setTimeInMillis(timeInMillion);

        Calendar curCalendar = Calendar.getInstance();
        // Only the year and the day of the year are compared. A time on Dec 31 seen on Jan 1
        // counts as a different year and gets the full date.
        if (isSameYear(inputCalendar, curCalendar)) {
            //同年
            if (isSameDayOfYear(inputCalendar, curCalendar)) {
                return formatTime(PATTERN_HMS, timeInMillion);
            } else {
                return formatTime(PATTERN_MD + PATTERN_HM, timeInMillion);
            }
        } else {
            //非同年
            return formatTime(PATTERN_YMD + PATTERN_HM, timeInMillion);
        }
    }

    /**
     * Works like parseTimeDefault, but gives "今天" or "昨天" before HH:mm for today and yesterday,
     * and puts a space between the date and the time otherwise.
     */
    public static String parseTimeNormal(long time) {
        //转化为日期
        String resultDate = "";
        Calendar orderCalendar = Calendar.getInstance();
        orderCalendar.setTimeInMillis(time);

        //当前日期
        Calendar curCalendr = Calendar.getInstance();

        if (TimeUtil.isSameYear(orderCalendar, curCalendr)) {
            //同年
            if (TimeUtil.isSameDayOfYear(orderCalendar, curCalendr)) {
                //同一天
                resultDate = "今天 " + TimeUtil.formatTime(PATTERN_HM, time);
            } else {
                //不是同一天
                // -1:昨天 其他
                int orderDayOfYear = orderCalendar.get(Calendar.DAY_OF_YEAR);
                int curDayOfYear = curCalendr.get(Calendar.DAY_OF_YEAR);

                // Yesterday is found only inside the same year. Day 100 against day 99 gives 1,
                // but Jan 1 against Dec 31 already went to the different-year branch.
                if (curDayOfYear - orderDayOfYear == 1) {
                    //昨天
                    resultDate = "昨天 " + TimeUtil.formatTime(PATTERN_HM, time);
                } else {
                    //非昨天
                    resultDate = TimeUtil.formatTime(PATTERN_MD + " " + PATTERN_HM, time);
                }
            }
        } else {
            //不同年
            resultDate = TimeUtil.formatTime(PATTERN_YMD + PATTERN_HM, time);
        }

        return resultDate;
    }

    /**
     * Full date and time to the second, in the default time zone.
     */
    public static String logTime(long timeInMillion) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(timeInMillion));
    }

    /**
     * format time
     *
     * @param pattern
     * @param timeInMillion
     * @return
     */
    public static String formatTime(String pattern, long timeInMillion) {
        // A new formatter on each call, because a SimpleDateFormat instance holds mutable state
        // while it formats.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(timeInMillion));
    }

    /**
     * is same year
     *
     * @param one
     * @param two
     * @return
     */
    public static boolean isSameYear(Calendar one, Calendar two) {
        return one.get(Calendar.YEAR) == two.get(Calendar.YEAR);
    }

    /**
     * is same day of year
     *
     * @param one
     * @param two
     * @return
     */
    public static boolean isSameDayOfYear(Calendar one, Calendar two) {
        // Day of the year runs from 1 to 366. This matches only with isSameYear, since the same
        // number falls in every year.
        return one.get(Calendar.DAY_OF_YEAR) == two.get(Calendar.DAY_OF_YEAR);
    }




    /**
     * get current year
     *
     * @return
     */
    public static String getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        // Concatenating with an empty string turns the year number into text, for example "2024".
        return calendar.get(Calendar.YEAR) + "";
    }

    /**
     * 获取会话列表显示的日期：今天显示时分，昨天显示"昨天"，一周内显示日期，更早显示星期
     *
     * @param date
     * @return
     */
    public static String getConversationDate(Date date) {
        // An empty string is returned for null input and also when parsing fails in the catch
        // below.
        String dateStr = "";

        if (date == null) {
            return dateStr;
        }
        Date today = new Date();

        int hour = date.getHours();
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_YMD);
        String ds1 = sdf.format(date);
        SimpleDateFormat sdf1 = new SimpleDateFormat(PATTERN_YMD);
        String ds2 = sdf1.format(today);

        try {
            // Formatting and then reparsing with yyyy-MM-dd cuts each Date to midnight, so the
            // difference counts calendar days rather than 24-hour spans.
            Date d1 = sdf1.parse(ds1);
            Date d2 = sdf1.parse(ds2);
            long ds = d1.getTime() - d2.getTime();
            // Both dates were reparsed from yyyy-MM-dd, so each is a local midnight and the
            // difference rounds to whole days. For example, 23:50 one day and 00:10 the next
            // give -86,400,000 ms, so distime is 1. Math.abs makes N days ahead count the same as
            // N days back.
            long distime = Math.abs(Math.round(ds / (24 * 60 * 60 * 1000.0)));
            // A gap of more than 6 days gives the weekday name, a gap of 2 to 6 days gives
            // yyyy-MM-dd, a gap of 1 gives the yesterday string, and a gap of 0 gives HH:mm.
            if (distime > 1) {
                if (distime > 6) {
                    dateStr = getBeforeDayWeek(date, 0);
                } else {
                    String formatStr = BaseApp.getInstance().getApplicationInstance().getString(R.string.message_senddate);
                    formatStr = String.format(PATTERN_YMD);
                    SimpleDateFormat sdf2 = new SimpleDateFormat(formatStr);

                    dateStr = sdf2.format(date);
                    sdf2 = new SimpleDateFormat(PATTERN_HM);
                }
            } else if (distime == 1) {
                dateStr = BaseApp.getInstance().getApplicationInstance().getString(R.string.message_senddate_yesterday);
            } else {
                SimpleDateFormat sdf2 = new SimpleDateFormat(PATTERN_HM);
                dateStr = sdf2.format(date);
            }
        } catch (ParseException e) {

        }
        return dateStr;
    }

    /**
     * Moves the date back by dayNum days and returns that day's entry from the datetime_week
     * array. With 0, as in getConversationDate, it names the date's own weekday.
     */
    public static String getBeforeDayWeek(Date date, int dayNum) {
        String[] weekDatas = BaseApp.getInstance().getApplicationInstance().getResources().getStringArray(R.array.datetime_week);
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_YMD);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int week_index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        calendar.add(Calendar.DATE, -dayNum);

        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so after subtracting 1 the array is
        // indexed with Sunday at 0. A Wednesday gives 4 - 1 = 3.
        week_index = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        if (week_index < 0) {
            week_index = 0;
        }

        return weekDatas[week_index];
    }

    /**
     * Same pattern as logTime, but it takes a Date instead of milliseconds.
     */
    public static String getChatDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = "";
        dateTime = sdf.format(date);
        return dateTime;
    }

    private boolean isCurrentYear(Date date) {

        return true;
    }

    /**
     * 1.如果是今天时间只显示时分：HH:MM
     * 2.如果是昨天时间显示：昨天 HH:MM
     * 3.其余时间显示：MM-dd HH:MM
     *
     * @param d
     * @return
     */
    public static String getChatItemDate(Date d) {
        if (d == null) {
            return "";
        } else {

            // The date is first passed through TimeUtils.getDisplayDate, and both the year test
            // and the printed time use that result.
            Date date = TimeUtils.getDisplayDate(d);
            Calendar pre = Calendar.getInstance();
            Date predate = new Date(System.currentTimeMillis());
            pre.setTime(predate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
                // A negative value means the date lies before today. If today is day 100, then day
                // 99 gives -1 and is shown as yesterday.
                int diffDay = cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);
                if (diffDay == -1) { // 昨天
                    SimpleDateFormat time = new SimpleDateFormat(PATTERN_HM);
                    return BaseApp.getInstance().getApplicationInstance().getString(R.string.message_senddate_yesterday) + " " + time.format(date);
                } else if (diffDay == 0) { // 今天
                    SimpleDateFormat time = new SimpleDateFormat(PATTERN_HM);
                    return time.format(date);
                } else if (diffDay < -2) {
                    SimpleDateFormat time = new SimpleDateFormat("MM-dd HH:mm");
                    return time.format(date);
                }
            }

            // Any other day this year, and every date in another year, ends here as MM-dd HH:mm.
            SimpleDateFormat time = new SimpleDateFormat("MM-dd HH:mm");
            return time.format(date);

        }
    }

    /**
     * Returns a new instance on each call, so callers don't share one formatter between threads.
     */
    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * 获取会话列表的简要日期；不在今年时返回 yyyy-MM-dd
     *
     * @param d
     * @return
     */
    public static String getConversationSimpleDate(Date d) {
        if (d == null) {
            return "";
        } else {

            String dateStr = "";
            Date date = d;
            Date today = new Date();

            int hour = date.getHours();
            SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_YMD);
            String ds1 = sdf.format(date);
            SimpleDateFormat sdf1 = new SimpleDateFormat(PATTERN_YMD);
            String ds2 = sdf1.format(today);
            // Date.getYear counts years from 1900. Comparing the two values still gives the
            // calendar-year test, and a date from another year returns early as yyyy-MM-dd.
            int year = date.getYear();
            int year1 = today.getYear();
            if (year != year1) {
                return ds1;
            }

            try {
                Date d1 = sdf1.parse(ds1);
                Date d2 = sdf1.parse(ds2);
                // The day gap is measured on the raw date, but the text below is formatted from
                // the result of getDisplayDate.
                long ds = d1.getTime() - d2.getTime();
                long distime = Math.abs(Math.round(ds / (24 * 60 * 60 * 1000.0)));
                date = TimeUtils.getDisplayDate(date);
                // A gap of more than one day gives MM-dd HH:mm, a gap of one gives the yesterday
                // string and HH:mm, and a gap of zero gives only HH:mm.
                if (distime > 1) {
                    String formatStr = String.format(PATTERN_MD);
                    SimpleDateFormat sdf2 = new SimpleDateFormat(formatStr);
                    dateStr = sdf2.format(date);
                    sdf2 = new SimpleDateFormat(PATTERN_HM);
                    dateStr += " " + sdf2.format(date);
                } else if (distime == 1) {
                    dateStr = BaseApp.getInstance().getApplicationContext().getString(R.string.message_senddate_yesterday);
                    SimpleDateFormat sdf2 = new SimpleDateFormat(PATTERN_HM);
                    dateStr += " " + sdf2.format(date);
                } else {
                    SimpleDateFormat sdf2 = new SimpleDateFormat(PATTERN_HM);
                    dateStr = sdf2.format(date);
                }
            } catch (ParseException e) {

            }
            return dateStr;

        }
    }

    /**
     * 将字符创类型的日期转换成时间，支持中文展示
     *
     * @param str
     * @return
     */
    public static String getTimeStrForString(String str) {
        // parseDate returns null for empty or unparsable text, and getTimeStr then returns null as
        // well.
        return getTimeStr(parseDate(str));
    }


    /**
     * 将日期转化成含有中文的 月日上下午时分
     *
     * @param date
     * @return
     */
    public static String getTimeStr(Date date) {
        if (date == null) {
            return null;
        }

        Date today = TimeUtils.newDate();
        String dateStr = null;
        String ampmValues = null;
        // Uses the local hour from 0 to 23. The bands are 0–5 凌晨, 6–11 上午, 12 中午, 13–17 下午, 18 傍晚,
        // and 19–23 晚上.
        int hour = date.getHours();
        if (hour >= 0 && hour < 6)
            ampmValues = "凌晨";
        else if (hour >= 6 && hour < 12)
            ampmValues = "上午";
        else if (hour >= 12 && hour < 13)
            ampmValues = "中午";
        else if (hour >= 13 && hour < 18)
            ampmValues = "下午";
        else if (hour >= 18 && hour < 19)
            ampmValues = "傍晚";
        else
            ampmValues = "晚上";

        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_YMD);
        String ds1 = sdf.format(date);
        SimpleDateFormat sdf1 = new SimpleDateFormat(PATTERN_YMD);
        String ds2 = sdf1.format(today);

        try {
            Date d1 = sdf1.parse(ds1);
            Date d2 = sdf1.parse(ds2);

            long ds = d1.getTime() - d2.getTime();
            long distime = Math.abs(Math.round(ds / (24 * 60 * 60 * 1000.0)));

            if (distime > 1) {
                sdf = new SimpleDateFormat("MM月dd日");
                String temp = sdf.format(date);
                sdf = new SimpleDateFormat(PATTERN_HM);
                // The time stays on the 24-hour clock, so 15:30 two days away reads "MM月dd日
                // 下午15:30". The same day shows seconds, for example "下午15:30:12".
                dateStr = temp += " " + ampmValues + sdf.format(date);
            } else if (distime == 1) {
                sdf = new SimpleDateFormat(PATTERN_HM);
                dateStr = BaseApp.getInstance().getApplicationInstance().getString(R.string.message_senddate_yesterday);
                dateStr += " " + ampmValues + sdf.format(date);
            } else {
                sdf = new SimpleDateFormat(PATTERN_HMS);
                dateStr = ampmValues + sdf.format(date);
            }
        } catch (ParseException e) {

        }

        // The result stays null if parsing fails.
        return dateStr;
    }

    /**
     * 将字符串转化为日期
     *
     * @param str
     * @return
     */
    public static Date parseDate(String str) {
        if (str == null || "".equals(str)) {
            return null;
        }

        Date date2 = null;
        try {
            // Expects text such as "2020-01-02 03:04:05". A parse failure falls through and
            // returns null.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(str);
            date2 = TimeUtils.getDisplayDate(date);
            return date2;
        } catch (ParseException e) {

        }

        return date2;
    }

    /**
     * //1判断时间是不是在今天
     * //2 不在今天的时间格式优化
     *
     * @param date
     * @return
     */
    public static String getCircleAlbumTimeFormat(Date date) {
        // 不在今天的时间显示格式 获取它的模式串。
        String todySDF = "MM HH:mm";
        // The # sign is not a pattern letter, so SimpleDateFormat prints it as is. March 5 gives
        // "03#05".
        String otherSDF = "MM#dd";
        // 创建一个代表传入日期的Calendar实例
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);

        Date now = TimeUtils.newDate();
        // 创建一个表示当天日期的Calendar实例
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(now);
        // 设置time为指定的当天时间
        targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
        targetCalendar.set(Calendar.MINUTE, 0);
        targetCalendar.set(Calendar.SECOND, 0);
        targetCalendar.set(Calendar.MILLISECOND, 0);
        String time = "";
        // The reference point is today's midnight.
        if (dateCalendar.after(targetCalendar)) {
            SimpleDateFormat sfd = new SimpleDateFormat(todySDF);
            sfd.format(date);
            time = "今天";
        } else {

            SimpleDateFormat sfd = new SimpleDateFormat(otherSDF);
            time = sfd.format(date);
        }

        return time;
    }

    public static String getTimeBefore(Date createDate) {
        // One day is 86,400,000 ms, which still fits in an int.
        int minute = 1000 * 60;
        int hour = minute * 60;
        int day = hour * 24;
        String result = "";
        if (createDate != null) {
            Calendar calendar = Calendar.getInstance();
            long begin = calendar.getTimeInMillis();
            // Positive when createDate lies in the past. The checks below go in order, so each one
            // catches the smallest unit that fits.
            long diff = begin - createDate.getTime();
            // A negative diff, meaning a future date, also lands in this branch. Anything from
            // -999 to 999 ms gives just_now.
            if (diff < minute) {
                if (diff / 1000 == 0) {
                    result = BaseApp.getInstance().getApplicationInstance().getString(R.string.just_now);
                } else {
                    result = BaseApp.getInstance().getApplicationInstance().getString(R.string.before_second, (diff / 1000));
                }
            } else if (diff < hour) {
                // Integer division rounds down. 90,000 ms gives 90,000 / 60,000 = 1 minute, and
                // 3,599,999 ms still gives 59 minutes.
                result = BaseApp.getInstance().getApplicationInstance().getString(R.string.before_minute, (diff / minute));
            } else if (diff < day) {
                result = BaseApp.getInstance().getApplicationInstance().getString(R.string.before_hour, (diff / hour));
            } else {
                result = BaseApp.getInstance().getApplicationInstance().getString(R.string.before_day, (diff / day));
            }
        }

        return result;
    }

    /**
     * Every 60 units of time make one hour. 125 gives 2 hours 5 minutes, 120 gives only 2 hours,
     * 45 gives only 45 minutes, and zero or negative input gives "".
     */
    public static String turnToHour(long time) {
        String cost = "";
        if (time > 0) {
            int hourConsume = (int) (time / 60);
            if (time % 60 == 0) {
                cost = hourConsume + BaseApp.getInstance().getApplicationInstance().getString(R.string.meeting_hour_str);
            } else {
                if (hourConsume > 0) {
                    cost = hourConsume + BaseApp.getInstance().getApplicationInstance().getString(R.string.meeting_hour_str) + time % 60 + BaseApp.getInstance().getApplicationInstance().getString(R.string.meeting_minute_str);
                } else {
                    cost = time % 60 + BaseApp.getInstance().getApplicationInstance().getString(R.string.meeting_minute_str);
                }
            }
        }
        return cost;
    }
}
