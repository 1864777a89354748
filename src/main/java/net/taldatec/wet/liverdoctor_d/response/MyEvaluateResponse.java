/*
 * Holds a reply whose data gives a total and a list of MyEvaluateList rows. Each row names a
 * patient by patient_id, nickname and photo alongside title and the g_date, g_stat and g_cons
 * strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class MyEvaluateResponse implements Serializable {
    public String code;
    public String msg;
    public MyEvaluateData data;

    public static class MyEvaluateData implements Serializable {
        public String total;
        public List<MyEvaluateList> list;
    }

    public static class MyEvaluateList implements Serializable {
        public String rn;
        public String patient_id;
        public String nickname;
        public String photo;
        public String title;
        public String g_date;
        public String g_stat;
        public String g_cons;
    }
}
