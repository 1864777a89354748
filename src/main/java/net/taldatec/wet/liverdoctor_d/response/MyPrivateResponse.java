/*
 * Extends BaseBean with a list of MyPrivate rows instead of using the code, msg and data shape of
 * most replies here.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class MyPrivateResponse extends BaseBean {
    public List<MyPrivate> list;

    /**
     * A row has fields for text, voice with voice_len, image, link and video content side by side.
     * Every field is a String and stays null when unset.
     */
    public static class MyPrivate implements Serializable {
        public String id;
        public String sid;
        public String sname;
        public String msg;
        public String addtime;
        public String sendtime;
        public String voice_len;
        public String link_description;
        public String priurl;
        public String image;
        public String times;
        public String voice;
        public String link_title;
        public String link_url;
        public String video_thumb;
        public String video_thumb_2;
        public String video;
        public String collect_id;
        public String cid;
    }
}
