/*
 * Holds one feedback thread: FreebackDetailData carries the opening entry's content, images,
 * status and role, and wdlist holds the FreebackDetailList replies under it.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class FreebackDetailResponse implements Serializable {


    /**
     * code : 0
     * msg : api question detail success
     */

    public String code;
    public String msg;
    public FreebackDetailData data;

    public static class FreebackDetailData implements Serializable {

        public String content;
        public String id;
        public String img;
        public String pid;
        public String imgpath;
        public String status;
        public String create_time;
        public String role;
        public List<FreebackDetailList> wdlist;

    }

    public static class FreebackDetailList implements Serializable{

        public String content;
        public String img;
        /**
         * imglist is a plain String rather than a List, so any splitting into separate images is
         * left to the caller.
         */
        public String imglist;
        public String id;
        public String pid;
        public String qid;
        public String create_time;
        public String role;

    }
}
