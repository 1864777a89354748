/*
 * Holds a question-list reply: data gives a total and a list of QuestionList rows.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class QuestionResponse implements Serializable {
    public String code;
    public String msg;
    public Question data;

    public static class Question implements Serializable {
        public String total;
        public List<QuestionList> list;
    }

    /**
     * Rows carry both id and qid, several time fields (createtime, lasttime, grad_time, intime,
     * replytime) and imagelist as one String. Every field is a String that stays null when unset.
     */
    public static class QuestionList implements Serializable {
        public String rn;
        public String id;
        public String qid;
        public String title;
        public String uid;
        public String doctor_id;
        public String createtime;
        public String score;
        public String tags;
        public String status;
        /**
         * Because is_answer is text, compare it with equals, for example "3" for replied and
         * rated. Do not compare it numerically.
         */
        public String is_answer;// 0未回复 1回复未评价 2未回复评价 3回复并评价
        public String replycon;// 回复内容
        public String lasttime; // 时间计算不同
        public String grad_time;
        public String content;
        public String photo;
        public String tag; // 1包年包季 2消息问诊
        public String patient_id;
        public String patient_name;
        public String doctor_name;
        public String imagelist;

        public String age;
        public String job;
        public String intime;
        public String sex;
        public String realname;
        public String replytime;
        public String issee;
        public String ordernumber;

    }
}
