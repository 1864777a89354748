/*
 * Holds a friend list grouped by letter: data.list is a list of FrientLetterList buckets, each
 * pairing one letter with the FrientList rows under it, beside total and newfriendcount.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class FriendsResponse implements Serializable {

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
        public List<FrientLetterList> list;

    }

    /**
     * Reaching every friend takes two loops, over the buckets and then over each bucket's list.
     */
    public static class FrientLetterList implements Serializable{
        /**
         * letter : L
         */

        public String letter;
        public List<FrientList> list;

    }

    /**
     * This FrientList is a distinct type from FriendResponse.FrientList despite equal fields, so
     * rows cannot be passed between the two without copying.
     */
    public static class FrientList implements Serializable{
        /**
         * id : 7
         * userid : 1582
         * photo : 7069.jpg
         * fid : 1313
         * firstname : L
         * createtime : 2016-08-30 10:51:02
         * lasttime : 2016-10-20 23:30:32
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
