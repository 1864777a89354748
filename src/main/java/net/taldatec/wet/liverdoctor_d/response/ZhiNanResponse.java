/*
 * Code/data/msg envelope whose data holds a list of ZhiNan entries and a total, each entry a flat
 * set of text fields; listData is a separate list kept on the response.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZhiNanResponse implements Serializable {

    public String code;
    public ZhiNanData data;
    public String msg;
    /**
     * Starts as an empty ArrayList, so it is not null after construction; nothing here copies
     * data.list into it.
     */
    public List<ZhiNan> listData = new ArrayList<>();

    public static class ZhiNanData implements Serializable {

        public ArrayList<ZhiNan> list;

        public int total;
    }

    public static class ZhiNan implements Serializable {

        public String author;
        public String createtime;
        public String downloadurl;
        public String filesize;
        public String id;
        public String image;
        /**
         * iscollection, ispraise and their msg_ counterparts are four separate strings, and
         * nothing here keeps them in step.
         */
        public String iscollection;
        public String ispraise;
        public String msg_iscollection;
        public String msg_ispraise;
        /**
         * rn is text here, unlike the int rn in YanDianClassic.
         */
        public String rn;
        public String shareurl;
        public String source;
        public String title;
        public String url;
    }
}
