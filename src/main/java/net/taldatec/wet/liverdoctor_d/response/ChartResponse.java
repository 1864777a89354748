/*
 * Extends BaseBean with a RESULT list of ChartMsg entries and one HX_MAP GroupMsg record. Each
 * ChartMsg keeps sid, rid, their names sname and rname and their head images side by side, plus
 * msg, image, voice, video and their length or thumbnail strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class ChartResponse extends BaseBean {
    public List<ChartMsg> RESULT;
    public GroupMsg HX_MAP;
    public static class GroupMsg implements Serializable {
        /**
         * groupid and group_id are separate fields; a value set on one is not seen through the
         * other.
         */
        public String groupid;
        public String group_id;
        public String groupname;
        public String des;
        public String owner;
        public String members;
        public String create_time;
    }
    public static class ChartMsg implements Serializable {
        public String id;
        public String sid;
        public String cid;
        public String rid;
        public String msg;
        public String sendtime;
        public String source;
        public String image;
        public String times;
        public String voice;
        public String voice_len;
        public String video;
        public String video_thumb;
        public String rheadimg;
        public String sheadimg;
        public String priurl;
        public String rname;
        public String sname;
        public String chatid;
    }
}
