/*
 * Holds a bare list of PeopleList entries with no code or msg fields.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class PeopleResponse implements Serializable {
    public List<PeopleList> list;

    /**
     * PeopleList is an inner, non-static class. Each instance keeps a reference to an enclosing
     * PeopleResponse and cannot be created without one, and serializing it also writes that outer
     * object.
     */
    public class PeopleList implements Serializable {
        /**
         * The four weight figures are doubles that are 0.0 when unset, while base_weight is kept
         * as a String.
         */
        public double last_weight;
        public double pre_weight;

        public double last_weight_max;
        public double last_weight_min;
        public String create_time;
        public String base_weight;
        public String id;
        public String serve_id;
        public String patient_id;
        public String addtime;
        public String executive_uid;
        public String username;
        public String uid;

        public String headimg;
        public String cycle;
        public String ys_uid;
        public String yd_uid;
        public String yy_uid;
        public String serve_name;
        public String execute_status;
        public String health_uid;
        public String ex_week;
        public String ex_day;
        public String execute_time;
        public String execute_start_top;
        public String execute_end_time;
        public String stop_day;
        public String continued_end_date;
    }
}
