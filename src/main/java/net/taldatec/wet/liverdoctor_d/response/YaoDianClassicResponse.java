/*
 * Code/data/msg envelope carrying a tree of YanDianClassic nodes with a total, plus a listData
 * list kept on the response.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YaoDianClassicResponse implements Serializable {

    public String code;
    public YaoDianClassicData data;
    public String msg;
    /**
     * Starts empty rather than null; nothing here fills it from data.list.
     */
    public List<YanDianClassic> listData = new ArrayList<>();

    public static class YaoDianClassicData implements Serializable {

        public ArrayList<YanDianClassic> list;
        public int total;
    }

    public static class YanDianClassic implements Serializable {

        public String id;
        public String name;
        public int rn;
        /**
         * Each node may hold child nodes of its own type, so the data can nest to any depth; the
         * list is null until assigned.
         */
        public ArrayList<YanDianClassic> list;
    }
}
