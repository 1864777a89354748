/*
 * Holds a reply in which data.list is one NotRealName object, not a list. That object carries its
 * author as a NotRealNameUser plus praise, comment, image and share data drawn from the doctor
 * model classes. The nested types repeat those of NotRealNameResponse under the same names but are
 * separate classes, so an object of one cannot be assigned where the other is expected.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.model.doctor.CommList;
import net.taldatec.wet.liverdoctor_d.model.doctor.Messages;
import net.taldatec.wet.liverdoctor_d.model.doctor.PraiseList;
import net.taldatec.wet.liverdoctor_d.model.doctor.Share;

public class NotRealNameDetailsResponse implements Serializable {
    public String code;
    public String msg;
    public NotRealNameData data;
    /**
     * listData starts empty, is separate from data, and holds this file's NotRealName type.
     */
    public List<NotRealName> listData = new ArrayList<>();

    public static class NotRealNameData implements Serializable {
        public int total;
        public NotRealName list;
        public Messages message;
    }

    public static class NotRealName implements Serializable {
        public String id;
        public String nickname;
        public String subject;
        public String job;
        public String source;
        public NotRealNameUser user;
        /**
         * praisenum and commentnum are ints kept beside praiselist and commlist. Nothing here ties
         * a count to the size of its list.
         */
        public int praisenum;
        public ArrayList<PraiseList> praiselist;
        public String createtime;
        public String msg_iscollection;
        public ArrayList<CommList> commlist;
        public int commentnum;

        public String content;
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
     * This NotRealNameUser has no is_friend field, unlike the class of the same name in
     * NotRealNameResponse.
     */
    public static class NotRealNameUser implements Serializable {

        public String id;
        public String nickname;
        public String subject;
        public String userid;
        public String user_type;
        public String usertype;
        public String job;
        public int is_doctor;
        public String photo;
        public int doctortype;
        public String realname;

    }
}
