/*
 * Code/data/msg envelope whose data pairs a total with list, which holds one UserInfo object
 * rather than a collection.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class UserInfoResponse implements Serializable {

    public String code;
    public UserInfoData data;
    public String msg;

    public static class UserInfoData implements Serializable {

        public UserInfo list;
        public int total;
    }

    public static class UserInfo implements Serializable {

        /**
         * Counts such as dynamiccount, friendCount and watchedCount are strings, so they need
         * parsing before arithmetic; sex and status are text as well.
         */
        public String dynamiccount;
        public String friendCount;
        public String hospital_name;
        public String id;
        public String jobtitle;
        public String loginname;
        public String sex;
        public String status;
        public String synopsis;
        public String watchedCount;
        public String xywy_image;
        public String deptname;
        public String doctorname;
    }
}
