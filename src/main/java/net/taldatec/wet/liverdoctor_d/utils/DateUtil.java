package net.taldatec.wet.liverdoctor_d.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the screens show and send them: the month label "yyyy年MM月" of the sign-in record,
 * days as "yyyy-MM-dd" (the server's form), and how long ago a message was sent.
 */
public class DateUtil {

    private static final String MONTH_PATTERN = "yyyy年MM月";
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    /** The current month as the sign-in record labels it, e.g. "2017年03月". */
    public static String getNowYearMonth() {
        return new SimpleDateFormat(MONTH_PATTERN).format(new Date());
    }

    /** Today as "yyyy-MM-dd", the form the live schedule's days come in. */
    public static String getDateToDay() {
        return dateToDays(new Date());
    }

    /** Reads a month label "yyyy年MM月" back: the first day of that month, or null if unreadable. */
    public static Date timeForDate2(String yearMonth) {
        try {
            return new SimpleDateFormat(MONTH_PATTERN).parse(yearMonth);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Midnight of the first day of date's month. */
    public static Date getFirstDayOfMonth(Date date) {
        Calendar c = startOfDay(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /** Midnight of the last day of date's month. */
    public static Date getLastDayOfMonth(Date date) {
        Calendar c = startOfDay(date);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /**
     * The Sunday that starts date's week (weeks run Sunday to Saturday), so a month's calendar
     * grid begins with the whole first week.
     */
    public static Date getFirstDayOfWeek(Date date) {
        Calendar c = startOfDay(date);
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        return c.getTime();
    }

    /** A day as "yyyy-MM-dd". */
    public static String dateToDays(Date date) {
        return new SimpleDateFormat(DAY_PATTERN).format(date);
    }

    /**
     * How long ago date was: "刚刚" under a minute, then "N分钟前", "N小时前", "N天前",
     * "N个月前" and "N年前". A date in the future counts as "刚刚".
     */
    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < MONTH) {
            return diff / DAY + "天前";
        }
        if (diff < YEAR) {
            return diff / MONTH + "个月前";
        }
        return diff / YEAR + "年前";
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
