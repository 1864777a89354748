/*
 * Holds a reply whose data.list has one FreebackList row per feedback item, with id, content,
 * status, role, image strings and create_time.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class FreebackResponse implements Serializable {


    /**
     * code : 0
     * msg : api question success
     */

    public String code;
    public String msg;
    public FreebackData data;

    public static class FreebackData implements Serializable{

        public List<FreebackList> list;

    }

    public static class FreebackList implements Serializable{
        public String id;
        public String create_time;
        public String content;
        public String pid;
        public String status;
        /**
         * imglist and imgpath are both plain Strings, matching FreebackDetailResponse.
         */
        public String imglist;
        public String imgpath;
        public String role;
        public String rn;

    }
}
