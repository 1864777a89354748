package net.taldatec.wet.liverdoctor_d.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class TimeFormatUtilsTest {

    /** The advert's expiry: a time or a day; anything else counts as already expired. */
    @Test
    public void expiryReadsTimeOrDay() throws Exception {
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2017-05-01 23:59").getTime() + 59000,
                TimeFormatUtils.StringtoDate("2017-05-01 23:59:59"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2017-05-01").getTime(),
                TimeFormatUtils.StringtoDate("2017-05-01"));
        assertEquals(0, TimeFormatUtils.StringtoDate("soon"));
    }
}
