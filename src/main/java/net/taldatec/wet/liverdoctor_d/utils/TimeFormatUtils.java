package net.taldatec.wet.liverdoctor_d.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeFormatUtils {

    /**
     * A server time "yyyy-MM-dd HH:mm:ss", or a day "yyyy-MM-dd" (its midnight), in epoch
     * milliseconds; 0 when it is neither, so an advert with an unreadable expiry counts as
     * expired.
     */
    public static long StringtoDate(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(time).getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
                return 0;
            }
        }
    }
}
