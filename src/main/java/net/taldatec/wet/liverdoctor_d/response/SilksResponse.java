/*
 * Adds to BaseBean a RESULT list of Silk records, each a flat set of identifiers and profile
 * fields.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class SilksResponse extends BaseBean {

    public ArrayList<Silk> RESULT;

    public static class Silk implements Serializable {

        /**
         * group_id and groupid are separate fields; each holds only what is assigned to it, and
         * nothing here links them.
         */
        public String group_id;

        public String headimg;

        public String id;
        public String age;
        public String bmi;
        public String weight;

        public String uid;
        public String groupid;
        public String qid;
        public String threeid;
        public String serve_id;
        public String chatid;

        public String realname;
        /**
         * sex is an int and reads 0 when never set, while the String fields read null.
         */
        public int sex;

        public String birthday;
        public String role;
        public String create_time;

    }
}
