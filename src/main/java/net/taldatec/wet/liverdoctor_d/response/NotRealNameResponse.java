/*
 * Holds a reply whose data gives an int total, a Messages object and a list of NotRealName
 * entries. Each entry carries an author NotRealNameUser and praise, comment, image and share data
 * drawn from the doctor model classes.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.model.doctor.CommList;
import net.taldatec.wet.liverdoctor_d.model.doctor.Messages;
import net.taldatec.wet.liverdoctor_d.model.doctor.PraiseList;
import net.taldatec.wet.liverdoctor_d.model.doctor.Share;

public class NotRealNameResponse implements Serializable {
    public String code;
    public String msg;
    public NotRealNameData data;
    /**
     * listData starts as an empty list separate from data.list, so it is never null on a new
     * object.
     */
    public List<NotRealName> listData = new ArrayList<>();

    public static class NotRealNameData implements Serializable {
        public int total;
        public ArrayList<NotRealName> list;
        public Messages message;
    }

    public static class NotRealName implements Serializable {
        public String id;
        public String nickname;
        public String subject;
        public String job;
        public String source;
        public NotRealNameUser user;
        public int praisenum;
        public ArrayList<PraiseList> praiselist;
        public String createtime;
        public String msg_iscollection;
        public ArrayList<CommList> commlist;
        public int commentnum;

        public String content;
        /**
         * imgs and minimgs are plain String lists while img is a single String, and all three stay
         * null when unset.
         */
        public ArrayList<String> imgs;
        public ArrayList<String> minimgs;
        public String realname;
        public String department;
        public String userid;
        public Share share;
        public String userphoto;
        public String listtype;
        public String url;
        public int level;
        public String img;
        public int type;
        public int is_praise;
    }

    /**
     * Unlike the class of the same name in NotRealNameDetailsResponse, this user carries is_friend
     * as a String. is_doctor and doctortype are ints that are 0 when unset.
     */
    public static class NotRealNameUser implements Serializable {
        public int is_doctor;
        public String id;
        public String realname;
        public String nickname;
        public String subject;
        public String userid;
        public String user_type;
        public String usertype;
        public String job;
        public String is_friend;
        public String photo;
        public int doctortype;
    }
}
