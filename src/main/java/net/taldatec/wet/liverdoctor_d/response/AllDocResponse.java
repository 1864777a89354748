/*
 * Holds a doctor list reply: data wraps list, and each AllDocList entry carries rn, username,
 * doctorid, hospital_name, deptname, jobtitle and headimg, all as strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class AllDocResponse implements Serializable {
    /**
     * code : 0
     * msg : api more success
     */

    public String code;
    public String msg;
    public AllDoc data;

    public static class AllDoc implements Serializable {
        public List<AllDocList> list;

    }

    public static class AllDocList implements Serializable {
        /**
         * rn : 1
         * doctorid : 15973
         * issend : 0
         * isfriend : 0
         * deptname : 内科
         * jobtitle : 主治医师
         * headimg : 6529.jpg
         */

        public String rn;
        public String username;
        public String doctorid;
        /**
         * issend and isfriend are strings, so checks must compare text such as "0" rather than
         * numbers.
         */
        public String issend;
        public String isfriend;
        public String hospital_name;
        public String deptname;
        public String jobtitle;
        public String headimg;

    }

}
