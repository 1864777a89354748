/*
 * Holds a reply whose data gives a list of QuestionRecordList rows with sendid and receiveid plus
 * text, voice and image content.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class QuestionRecordResponse implements Serializable {
    public String code;
    public String msg;
    public QuestionRecord data;

    public static class QuestionRecord implements Serializable {
        public List<QuestionRecordList> list;
    }

    public static class QuestionRecordList implements Serializable {
        public String receiveid;
        /**
         * create_time is a long that is 0 when unset, while times stays a String.
         */
        public long create_time;
        public String times;
        public String sendid;
        public String voice;
        public String sheadimg;
        public String content;
        public String sname;
        public String type;
        public String voice_len;
        public String image;
    }
}
