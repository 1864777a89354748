/*
 * Holds a reply whose data gives a total and a list of QuestionOrderList rows.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class QuestionOrderResponse implements Serializable {
    public String code;
    public String msg;
    public QuestionOrder data;

    public static class QuestionOrder implements Serializable {
        public String total;
        public List<QuestionOrderList> list;
    }

    /**
     * Each row keeps imagelist as one String and has both imagepath and headimg. status,
     * status_pay and tag are text codes whose meanings are not fixed here, and tagname sits beside
     * tag.
     */
    public static class QuestionOrderList implements Serializable {
        public String id;
        public String patient_id;
        public String nickname;
        public String content;
        public String age;
        public String sex;
        public String headimg;
        public String chatid;
        public String status;
        public String imagelist;
        public String create_time;
        public String status_pay;
        public String tag;
        public String tagname;
        public String imagepath;
    }
}
