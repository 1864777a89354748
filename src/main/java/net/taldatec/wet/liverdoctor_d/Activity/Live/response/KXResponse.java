/*
 * Response shape for the live-session list: data holds KXList entries plus a list-level shareurl.
 * OrderDialog sends a KXList id as MID, and OrderSuccessDialog shows its name and shares its own
 * shareurl.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.response;

import java.io.Serializable;
import java.util.List;

public class KXResponse implements Serializable {
    public String code;
    public String msg;
    public KSData data;

    public static class KSData implements Serializable {
        public List<KXList> list;
        public String shareurl;
    }

    public static class KXList implements Serializable {
        public String id;
        public String img;
        public String rcdate;
        public String hburl;
        public String name;
        public String tags;
        public String isrc;
        public String status;
        public String dztotal;
        public String pltotal;
        public String end_time;
        public String isyy;
        public String shareurl;
        public String start_time;
    }
}
