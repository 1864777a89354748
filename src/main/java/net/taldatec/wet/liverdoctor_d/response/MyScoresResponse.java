/*
 * Holds a score-history reply: data gives an int total and the list of MyScores rows.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyScoresResponse implements Serializable {
    public String code;
    public String msg;
    public MyScoresData data;
    /**
     * listData starts empty and is separate from data.list, so it is never null on a new object.
     */
    public List<MyScores> listData = new ArrayList<>();

    public static class MyScoresData implements Serializable {
        public int total;
        public ArrayList<MyScores> list;
    }

    /**
     * Has the same field names as IntegralResponse.Integral, but rn is an int here.
     */
    public static class MyScores implements Serializable {
        public int rn;
        public String point;
        public String demo;
        public String createtime;
        public String gold_type;
    }
}
