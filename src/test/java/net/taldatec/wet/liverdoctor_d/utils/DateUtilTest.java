package net.taldatec.wet.liverdoctor_d.utils;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

    /** The sign-in record asks for the month on its label, from the Sunday of its first week. */
    @Test
    public void monthLabelGivesTheCalendarRange() {
        Date month = DateUtil.timeForDate2("2017年03月");
        assertEquals("2017-02-26", DateUtil.dateToDays(DateUtil.getFirstDayOfWeek(DateUtil.getFirstDayOfMonth(month))));
        assertEquals("2017-03-31", DateUtil.dateToDays(DateUtil.getLastDayOfMonth(month)));
        // The label of this month reads back as a month too.
        assertEquals(DateUtil.getDateToDay().substring(0, 7) + "-01",
                DateUtil.dateToDays(DateUtil.timeForDate2(DateUtil.getNowYearMonth())));
    }

    @Test
    public void messageTimeIsShownAsHowLongAgo() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtil.getTimeFormatText(new Date(now - 30 * 1000L)));
        assertEquals("5分钟前", DateUtil.getTimeFormatText(new Date(now - 5 * 60 * 1000L - 1000)));
        assertEquals("3小时前", DateUtil.getTimeFormatText(new Date(now - 3 * 3600 * 1000L - 1000)));
        assertEquals("2天前", DateUtil.getTimeFormatText(new Date(now - 2 * 86400 * 1000L - 1000)));
        assertEquals("2个月前", DateUtil.getTimeFormatText(new Date(now - 61 * 86400 * 1000L)));
        assertEquals("1年前", DateUtil.getTimeFormatText(new Date(now - 400 * 86400 * 1000L)));
    }
}
