/*
 * Code/data/msg envelope whose data holds a list of WhoCheckMeList rows, each with department,
 * doctor id, image, hospital, title and name strings plus an isfriend value.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.ArrayList;

public class WhoCheckMeListResponse implements Serializable {

    public String code;
    public WhoCheckListMeData data;
    public String msg;

    public static class WhoCheckListMeData implements Serializable {
        public ArrayList<WhoCheckMeList> list;
    }

    public static class WhoCheckMeList implements Serializable {

        public String deptname;
        public String doctorid;
        public String headimg;
        public String hospital_name;
        /**
         * isfriend is an int and reads 0 when never set; all other fields are strings that read
         * null.
         */
        public int isfriend;
        public String jobtitle;
        public String username;
    }
}
