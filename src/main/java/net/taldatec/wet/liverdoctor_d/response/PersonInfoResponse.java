/*
 * Holds a profile reply in which data.list is one PersonInfoList object, not a collection.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class PersonInfoResponse implements Serializable {
    public String code;
    public String msg;
    public PersonInfo data;

    public static class PersonInfo implements Serializable {
        public PersonInfoList list;
    }

    /**
     * All fields are Strings, including counts such as friendCount, dynamiccount, circle_total,
     * friends_total and watchedCount and the isfriend flag. Callers must parse them before any
     * arithmetic or test, and an unset field stays null.
     */
    public static class PersonInfoList implements Serializable {
        public String id;
        public String loginname;
        public String doctorname;
        public String role;
        public String jobtitle;
        public String imagepath;
        public String synopsis;
        public String deptname;
        public String time;
        public String status;
        public String hospital_name;
        public String money;
        public String gold;
        public String chatid;
        public String sex;
        public String friendCount;
        public String dynamiccount;
        public String circle_total;
        public String times;
        public String login_times;
        public String friends_total;
        public String watchedCount;
        public String isfriend;

        public String xywy_image;
    }

}
