/*
 * Holds a reply whose data.list is a list of DiagnoseLogList rows, each a flat set of strings:
 * bqdesc, realname, id, content, and the two timestamps addtime and updatetime.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class DiagnoseLogResponse implements Serializable{


    /**
     * code : 0
     * msg : 获取待确认诊断记录
     * data : {"list":[{"zd":"诊断记录1","bqdesc":"就是不好了","updatetime":"2016-05-19 11:15:18","realname":"细菌性胃炎","id":"4","addtime":"2016-05-19 11:15:18","content":"1212313131","rn":"1"},{"zd":"诊断记录11","bqdesc":"就是不好了","updatetime":"2016-05-25 14:48:43","realname":"细菌性胃炎","id":"17","addtime":"2016-05-25 14:48:43","content":"1212313131","rn":"2"}]}
     */

    public String code;
    public String msg;
    public DiagnoseLog data;

    public static class DiagnoseLog implements Serializable{
        public List<DiagnoseLogList> list;

    }

    /**
     * Timestamps are kept as text, so ordering or comparing rows by time needs the strings parsed
     * first; the sample pairs an addtime with an equal or later updatetime, but nothing here
     * enforces that.
     */
    public static class DiagnoseLogList implements Serializable{
        /**
         * zd : 诊断记录1
         * bqdesc : 就是不好了
         * updatetime : 2016-05-19 11:15:18
         * realname : 细菌性胃炎
         * id : 4
         * addtime : 2016-05-19 11:15:18
         * content : 1212313131
         * rn : 1
         */

        public String zd;
        public String bqdesc;
        public String updatetime;
        public String realname;
        public String id;
        public String addtime;
        public String content;
        public String rn;

    }
}
