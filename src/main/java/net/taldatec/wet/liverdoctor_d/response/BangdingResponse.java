/*
 * Holds a reply of code and msg plus one Bangding object carrying mobile, username and the other
 * identifier fields as plain strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class BangdingResponse implements Serializable {

    /**
     * code : 0
     * msg : api userinfo success
     */

    public String code;
    public String msg;
    public Bangding data;

    public static class Bangding implements Serializable{
        public String mobile;
        public String username;
        public String threeid;
        public String sponsor;
        public String xywy_uid;
    }

}
