/*
 * Holds a login reply in which data.list is a single LoginList object, not a collection, carrying
 * the token, the user id and the account figures.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    public String code;
    public String msg;
    public LoginData data;

    public static class LoginData implements Serializable {
        public LoginList list;
    }

    public static class LoginList implements Serializable {
        public String token;
        public String userid;
        public String loginname;
        public String role;
        public String doctorname;
        public String status;
        /**
         * time is the only numeric field here, a long that is 0 when unset. times and login_times
         * stay Strings.
         */
        public long time;
        public String times;
        public String login_times;
        public String money;
        public String gold;
        public String jobtitle;
        public String xywy_image;
    }
}
