/*
 * Holds home banner data: HomeBannerData has int total and patientcount beside an ArrayList of
 * HomeBanner entries, each with id, type, imgurl, url, description, title and realname strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeBannerResponse implements Serializable {


    /**
     * code : 0
     * msg : 获取首页焦点图
     */

    public String code;
    public String msg;
    public HomeBannerData data;

    public static class HomeBannerData implements Serializable {
        /**
         * total and patientcount are ints, unlike the string counts in most of these replies, so
         * they read as 0 when never set.
         */
        public int total;
        public int patientcount;
        public ArrayList<HomeBanner> list;
    }

    public static class HomeBanner implements Serializable {
        /**
         * id : 42
         * type : D
         * imgurl : A001.jpg
         * url :
         * description :
         * title :
         * realname :
         */

        public String id;
        public String type;
        public String imgurl;
        public String url;
        public String description;
        public String title;
        public String realname;

    }
}
