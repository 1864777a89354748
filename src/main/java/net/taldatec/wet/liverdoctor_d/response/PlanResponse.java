/*
 * Extends BaseBean with a list of PlanResponseList rows. Each row links an id and patient_id to
 * the uid, username, health_uid, ys_uid, yd_uid, yy_uid, serve_id and executive_uid strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

//计划列表Bean
public class PlanResponse extends BaseBean {

    public List<PlanResponseList> list;

    public static class PlanResponseList implements Serializable {
        public String id;
        public String patient_id;
        public String uid;
        public String username;
        public String health_uid;
        public String ys_uid;
        public String yd_uid;
        public String yy_uid;
        public String serve_id;
        public String executive_uid;
    }
}
