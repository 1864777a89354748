/*
 * Response shape for banners: code and msg, then data with one img and a list of BannerList
 * entries. Every leaf is a String, so ids, sort, status and type must be compared as text.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.response;

import java.io.Serializable;
import java.util.List;

public class BannerResponse implements Serializable {
    public String code;
    public String msg;
    public BannerData data;

    public static class BannerData implements Serializable {

        public String img;
        public List<BannerList> list;

    }

    public static class BannerList implements Serializable {
        public String addtime;
        public String content;
        public String id;
        public String imgurl;
        public String mid;
        public String sort;
        public String sptype;
        public String status;
        public String title;
        public String type;
        public String url;

    }
}
