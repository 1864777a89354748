/*
 * Holds a flat friend list: data carries total and newfriendcount plus list, a list of FrientList
 * rows. FriendsResponse has the same row fields but groups them under letters.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class FriendResponse implements Serializable {

    /**
     * code : 0
     * msg : api friend success
     */

    public String code;
    public String msg;
    public Friend data;

    public static class Friend implements Serializable{
        /**
         * total : 50
         * newfriendcount : 21
         */

        public String total;
        public String newfriendcount;
        public List<FrientList> list;

    }

    public static class FrientList implements Serializable{
        /**
         * id : 6
         * realname :
         * userid : 1582
         * photo : 2262.png
         * fid : 1315
         * firstname :
         * createtime : 2016-09-06 14:28:38
         * lasttime : 0000-00-00 00:00:00
         */

        public String id;
        public String realname;
        public String userid;
        public String photo;
        public String fid;
        public String chatid;
        public String firstname;
        public String createtime;
        public String lasttime;

    }
}
