/*
 * Holds a reply with code, msg and an IntegralData whose total and list of Integral rows are all
 * kept as Strings, including point and createtime.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class IntegralResponse implements Serializable {
    public String code;
    public String msg;
    public IntegralData data;

    public static class IntegralData implements Serializable {
        public String total;
        public List<Integral> list;

    }

    public static class Integral implements Serializable {
        public String rn;
        public String createtime;
        public String demo;
        public String point;
        public String gold_type;

    }
}
