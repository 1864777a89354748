/*
 * Holds a reply whose data is one FriendName record linking a friendid to a doctorid, with both
 * display names and the isdoctor value as strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class FriendNameResponse  implements Serializable {
    /**
     * code : 0
     * msg : api nick_name success
     */

    public String code;
    public String msg;
    public FriendName data;

    public static class FriendName implements Serializable{
        /**
         * friendid : 1009
         * doctorid : 1539
         * isdoctor : 0
         */

        public String doctorname;
        public String friendid;
        public String doctorid;
        public String friendname;
        public String isdoctor;

    }
}
