/*
 * Holds one reply carrying two separate lists, data.yylist of HospitalList entries and data.yslist
 * of DocList entries. The lists are independent; nothing links a doctor row to a hospital row
 * except the hospital_name text both carry.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class HospitalResponse implements Serializable {


    /**
     * code : 0
     * msg : api area success
     */

    public String code;
    public String msg;
    public HospitalData data;

    public static class HospitalData implements Serializable {
        public List<HospitalList> yylist;
        public List<DocList> yslist;

    }

    public static class HospitalList implements Serializable{
        /**
         * id : 31
         * hospimg :
         * levels :
         * firstname : J
         * region_code :
         * rn : 1
         */

        public String id;
        public String hospital_name;
        public String summary;
        public String hospimg;
        public String levels;
        public String firstname;
        public String region_code;
        public String rn;

    }

    /**
     * Keeps isfollow, isphone, isphoto and isprivate as strings; the sample gives several of them
     * as 1, so checks compare text rather than booleans.
     */
    public static class DocList implements Serializable{
        /**
         * doctor_id : 18915
         * professional : 中医科
         * firstname : S
         * hospital_name :
         * isfollow : 1
         * isphoto : 1
         * isprivate : 1
         * jobtitle : 主任医师
         * levelsname :
         * rn : 1
         */

        public String doctor_id;
        public String username;
        public String professional;
        public String department;
        public String profile;
        public String firstname;
        public String hospital_name;
        public String isfollow;
        public String isphone;
        public String isphoto;
        public String isprivate;
        public String jobtitle;
        public String levelsname;
        /**
         * imagepath exists only on DocList; HospitalList's image field is named hospimg instead.
         */
        public String imagepath;
        public String rn;
    }
}
