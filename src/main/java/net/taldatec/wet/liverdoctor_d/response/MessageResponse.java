/*
 * Holds a reply whose data carries the list of MessageList rows together with total and
 * friendcount, both kept as Strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表
 */
public class MessageResponse implements Serializable {

    public String code;
    public String msg;
    public Message data;

    public static class Message implements Serializable {
        public List<MessageList> list;
        public String total;
        public String friendcount;

    }

    /**
     * Every field of a row is a String that stays null when unset, so values such as sl and iswarn
     * must be parsed by the caller before any numeric or boolean use.
     */
    public static class MessageList implements Serializable {
        public String fid;
        public String photo;
        public String lasttime;
        public String type;
        public String friendname;
        public String sl;
        public String userid;
        public String chatid;
        public String id;
        public String iswarn;
        public String msg;



    }
}
