/*
 * Holds a friend-list reply: data gives a total and a list of NewFriendList rows.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

//新朋友列表
public class NewFrientResponse implements Serializable {
    public String code;
    public String msg;
    public NewFriend data;

    public static class NewFriend implements Serializable {
        public String total;
        public List<NewFriendList> list;

    }

    /**
     * Each row pairs profile text such as realname, hospital and photo with the status, type, fid,
     * msg and lasttime strings. All fields are Strings and stay null when unset.
     */
    public static class NewFriendList implements Serializable {
        public String rn;
        public String userid;
        public String realname;
        public String sex;
        public String firstname;
        public String subject;
        public String job;
        public String synopsis;
        public String createtime;
        public String hospital;
        public String photo;
        public String status;
        public String type;
        public String fid;
        public String msg;
        public String lasttime;
    }
}
