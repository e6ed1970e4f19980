/*
 * Turns dates into short Chinese display strings for chat lists, parses date and time strings, and
 * checks phone numbers and e-mail addresses with regular expressions. getTimeStr labels the hour
 * with a period of day and adds 昨天 or the month and day for older days. getTimeStr1 gives a
 * relative age in seconds, minutes or hours for times under one day old. The String and long
 * overloads convert their input and delegate, with parseDate expecting yyyy-MM-dd HH:mm:ss.
 */
package com.dorlaria.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {

    /**
     * 根据时间获取显示格式：时段（凌晨、上午等）加时间，
     * 昨天加前缀"昨天"，更早的加上月日
     *
     * @param date
     * @return
     */
    public static String getTimeStr(Date date) {
        if (date == null) {
            return null;
        }
        String timeStr = null;
        Date today = TimeUtils.getGMTDate(new Date());
        int hour = date.getHours();
        String ampmValues;
        // Hour bands are 0-5 凌晨, 6-11 上午, 12 中午, 13-17 下午, 18 傍晚 and 19-23 晚上, so 18:30 gives
        // 傍晚18:30.
        if (hour >= 0 && hour < 6) {
            ampmValues = ("凌晨");
        } else if (hour >= 6 && hour < 12) {
            ampmValues = ("上午");
        } else if (hour >= 12 && hour < 13) {
            ampmValues = ("中午");
        } else if (hour >= 13 && hour < 18) {
            ampmValues = ("下午");
        } else if (hour >= 18 && hour < 19) {
            ampmValues = ("傍晚");
        } else {
            ampmValues = ("晚上");
        }

        // 对比发送方发送时间和自己的当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String ds1 = sdf.format(date);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String ds2 = sdf1.format(today);
        try {
            Date d1 = sdf1.parse(ds1);
            Date d2 = sdf1.parse(ds2);
            long from = d1.getTime();
            long to = d2.getTime();
            long distime = Math.abs((from - to) / (60 * 60 * 1000 * 24));
            // A distance of 0 days shows the period and time, 1 day adds the 昨天 prefix, and more
            // days add MM月dd日. If reparsing fails, timeStr stays null.
            if (distime > 1) {
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
                String temp = sdf2.format(date);
                SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                timeStr = temp + " " + ampmValues + sdf3.format(date);
            } else if (distime == 1) {
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                timeStr = "昨天 " + ampmValues + sdf2.format(date);
            } else {
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                timeStr = ampmValues + sdf2.format(date);
            }
        } catch (ParseException e) {
        }
        return timeStr;
    }


    public static String getTimeStr1(Date date){

        if(date == null){
            return null;
        }

        String timeStr = null;
        Date today = TimeUtils.getGMTDate(new Date());

        // Milliseconds from date up to the current time given by TimeUtils. Under one day this
        // value picks the unit, so 150,000 ms gives 2分前 and 7,300,000 ms gives 2小时前.
        long alertTime=today.getTime()-date.getTime();
        today.setHours(23);
        today.setMinutes(59);
        today.setSeconds(59);

        if (alertTime / (1000 * 3600 * 24) == 0){
            // A date less than a day in the future gives 0秒前, because the seconds are clamped at
            // zero.
            if(alertTime<1000*60){
                timeStr = ((alertTime / 1000) > 0 ? (alertTime / 1000) : 0)+"秒前";
            }else if(alertTime < 1000*60*60){
                long time=alertTime/1000/60;
                    timeStr=time+"分前";
            }else{
                timeStr=(alertTime/1000/60/60)+"小时前";
            }

        }
        else{

            // A date a day old or more shows only a 12-hour clock time, with no day and no AM/PM,
            // so 15:05 becomes 03:05.
            SimpleDateFormat f_format = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
            String dateTime = f_format.format(date);
            timeStr = dateTime;
        }
        return timeStr;
    }

    public static String getTimeStr(long date) {
        return getTimeStr(new Date(date));
    }

    public static String getTimeStrForString(String date) {
        return getTimeStr(parseDate(date));
    }

    public static String getTimeStrForString1(String date) {
        return getTimeStr1(parseDate(date));
    }

    /**
     * Returns null for null, empty or unparsable input, so getTimeStrForString and
     * getTimeStrForString1 return null too.
     */
    public static Date parseDate(String date){
        if (date == null || "".equals(date)) {
            return null;
        }
        Date d = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            d = format.parse(date);
        } catch (ParseException e) {
        }
        return d;
    }

    /**
     * Returns 今天 for any time after the current day's local midnight, future days included;
     * otherwise it returns month and day as MM-dd. Exactly midnight falls into the second case
     * because after is strict.
     */
    public static String getTimeFormat(Date now) {
        String todaySDF = "MM HH:mm";
        String otherSDF = "MM-dd";

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(now);
        String time;
        Date todayDate = new Date();
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(todayDate);
        targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
        targetCalendar.set(Calendar.MINUTE, 0);
        targetCalendar.set(Calendar.SECOND, 0);
        targetCalendar.set(Calendar.MILLISECOND, 0);

        if (dateCalendar.after(targetCalendar)) {
            SimpleDateFormat sfd = new SimpleDateFormat(todaySDF);
            String todayTimeStr = sfd.format(now);
            time = "今天";
        } else {
            SimpleDateFormat sfd = new SimpleDateFormat(otherSDF);
            String todayTime = sfd.format(now);
            time = todayTime;
        }
        return time;
    }
    
    /**
     * Uses the same rule as getTimeFormat, but earlier dates use MM#dd, which joins month and day
     * with a # character.
     */
    public static String getTimeFormat1(Date now) {
        String todaySDF = "MM HH:mm";
        String otherSDF = "MM#dd";

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(now);
        String time;
        Date todayDate = new Date();
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(todayDate);
        targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
        targetCalendar.set(Calendar.MINUTE, 0);
        targetCalendar.set(Calendar.SECOND, 0);
        targetCalendar.set(Calendar.MILLISECOND, 0);

        if (dateCalendar.after(targetCalendar)) {
            SimpleDateFormat sfd = new SimpleDateFormat(todaySDF);
            String todayTimeStr = sfd.format(now);
            time = "今天";
        } else {
            SimpleDateFormat sfd = new SimpleDateFormat(otherSDF);
            String todayTime = sfd.format(now);
            time = todayTime;
        }
        return time;
    }

    public static long millionSeconds(String time) {
		// The time is parsed onto the epoch day in the default time zone, so the result is time of
		// day shifted by that zone's offset; in UTC, 01:00:00 gives 3,600,000. A parse failure
		// returns 0.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		long millionSeconds = 0L;
		try {
			millionSeconds = sdf.parse(time).getTime();//毫秒
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return millionSeconds;
	}
    
     /**
     * 手机号码验证， 规则：1开头，第二位为3、5、8，共11位数字
     * 
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {

        String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是9个数字，0~9的数字.
        // Null or empty input returns false. matches requires the whole string to fit, so spaces
        // or a country-code prefix fail.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * 邮箱验证
     * 
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 格式化为货币形式,如 ￥123,000.56
     * 
     * @param val
     * @return
     */
    public static String format2Currency(double val) {
        // The currency symbol, grouping and decimals follow the device's default locale rather
        // than a fixed currency.
        return NumberFormat.getCurrencyInstance().format(val);
    }

    /**
     * 格式化为带千位分隔符的数字形式,如 123,000.56
     * 
     * @param val
     * @return
     */
    public static String format2ThousandPoints(double val) {
        // Separators follow the default locale, and the default number format keeps at most three
        // fraction digits, so 1234.5678 gives 1,234.568 in an English locale.
        return DecimalFormat.getNumberInstance().format(val);
    }
}
