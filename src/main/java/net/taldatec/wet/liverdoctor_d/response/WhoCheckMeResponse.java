/*
 * Code/data/msg envelope whose data holds a list of WhoCheckMe rows with three upper-case string
 * fields, HEADIMG, USERNAME and XYWY_UID.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.ArrayList;

public class WhoCheckMeResponse implements Serializable {

    public String code;
    public WhoCheckMeData data;
    public String msg;

    public static class WhoCheckMeData implements Serializable {
        /**
         * Null until assigned, so check it before iterating.
         */
        public ArrayList<WhoCheckMe> list;
    }


    public static class WhoCheckMe implements Serializable {

        public String HEADIMG;
        public String USERNAME;
        public String XYWY_UID;
    }
}
