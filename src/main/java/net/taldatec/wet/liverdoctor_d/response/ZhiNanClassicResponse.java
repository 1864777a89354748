/*
 * Code/data/msg envelope carrying a tree of ZhiNanClassic nodes with a total, plus a listData list
 * kept on the response.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZhiNanClassicResponse implements Serializable {

    public String code;
    public ZhiNanClassicData data;
    public String msg;
    /**
     * Starts as an empty ArrayList rather than null and is not filled from data.list here.
     */
    public List<ZhiNanClassic> listData = new ArrayList<>();

    public static class ZhiNanClassicData implements Serializable {

        public ArrayList<ZhiNanClassic> list;
        public int total;

    }

    public static class ZhiNanClassic implements Serializable {

        public String id;
        public String name;
        /**
         * Children share the node type, so the nodes form a tree of any depth; the list is null
         * until assigned.
         */
        public ArrayList<ZhiNanClassic> list;
    }
}
