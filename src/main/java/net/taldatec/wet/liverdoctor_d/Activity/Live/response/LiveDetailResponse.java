/*
 * Response shape for one live session's detail: data carries session fields, a guestlist of
 * DocList image and name pairs, and a schedule rclist. The schedule nests two levels: one
 * ScheduleList per date, each holding ScheduleList2 talks with their own times, talker and url.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.response;

import java.io.Serializable;
import java.util.List;

//直播详情
public class LiveDetailResponse implements Serializable {
    public String code;
    public String msg;
    public LiveDetailData data;

    public static class LiveDetailData implements Serializable {
        public String bid;
        public String address;
        public String chatroom;
        public String desc;
        public String end_time;
        public List<DocList> guestlist;
        public String id;
        public String img;
        public String name;
        public String rcdate;
        public List<ScheduleList> rclist;
        public String shareurl;
        public String start_time;
        public String isdz;
        public String isyy;
        public String ishb;
        public String isrc;
        public String status;
        public String times;
        public String videourl;
        public String contacts;
    }

    public static class ScheduleList implements Serializable {
        /**
         * The only int field and the only field with an initializer, so any instance built through
         * the constructor starts at 0; every other field here is a String.
         */
        public int select=0;
        public String date;
        public List<ScheduleList2> list;

    }

    public static class ScheduleList2 implements Serializable {
        public String content;
        public String end_time;
        public String id;
        public String img;
        public String name;
        public String start_time;
        public String talker;
        public String title;
        public String total;
        public String url;
    }

    public static class DocList implements Serializable {
        public String img;
        public String name;
    }
}
