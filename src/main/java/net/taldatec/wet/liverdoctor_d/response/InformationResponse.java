/*
 * Holds a list reply: code and msg sit beside data, whose Information gives a total and a list of
 * InformationList items carrying title, image, url, shareurl and several count fields.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

//疾病资讯
public class InformationResponse implements Serializable {
    public String code;
    public String msg;
    public Information data;

    public static class Information implements Serializable {
        public String total;
        public List<InformationList> list;
    }

    public static class InformationList implements Serializable {

        public String rn;
        public String id;
        public String title;
        public String type;
        public String createtime;
        public String sharenum;
        public String image;
        public String scnum;
        public String url;
        public String is_content;
        public String ispraise;
        public String iscollection;
        public String shareurl;
        public String readnum;
        public String child_id;
        public String vector;
        /**
         * is_read is the only field here that is not a String, so on a new item it is false rather
         * than null like the others.
         */
        public boolean is_read;
        public String msg_ispraise;
        public String msg_iscollection;

    }

}
