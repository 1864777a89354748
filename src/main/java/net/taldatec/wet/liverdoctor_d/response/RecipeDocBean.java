/*
 * Holds a bare list of RecipeDoc rows with no code or msg fields.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

//处方列表Bean
public class RecipeDocBean implements Serializable {

    public List<RecipeDoc> list;

    /**
     * Unlike PeopleResponse.PeopleList, RecipeDoc is a static nested class. It keeps last_weight,
     * last_weight_max and last_weight_min as Strings rather than doubles, so values cannot pass
     * between the two types without parsing.
     */
    public static class RecipeDoc implements Serializable{
        public String id;
        public String patient_id;
        public String uid;
        public String username;
        public String headimg;
        public String health_uid;
        public String ys_uid;
        public String serve_id;
        public String serve_name;
        public String yy_uid;
        public String yd_uid;
        public String executive_uid;
        public String ex_week;
        public String ex_day;
        public String execute_start_top;
        public String execute_end_time;
        public String execute_time;
        public String stop_day;
        public String continued_end_date;
        public String cycle;
        public String base_weight;
        public String last_weight;
        public String last_weight_max;
        public String last_weight_min;
        public String addtime;
        public String create_time;
        public String execute_status;

    }
}
