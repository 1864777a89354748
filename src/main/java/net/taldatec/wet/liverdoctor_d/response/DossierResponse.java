/*
 * Holds a reply whose data.list holds DossierList rows, each with rtype, rdate, bqdesc, id and
 * username strings. DossierData is declared after DossierList but is the type of data.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class DossierResponse implements Serializable {


    /**
     * code : 0
     * msg : api doctor diary success
     * data : {"list":[{"rtype":"处理","rdate":"2016-09-09","bqdesc":"K头离苏州SUV，用苏州娱乐真乖乖的女userid当地时了to读附近的上课了4GB手机","rn":1,"id":"2","username":""},{"rtype":"处理","rdate":"2016-12-02","bqdesc":"","rn":2,"id":"59","username":""},{"rtype":"处理","rdate":"2016-12-02","bqdesc":"","rn":3,"id":"60","username":""}]}
     */

    public String code;
    public String msg;
    public DossierData data;

    public static class DossierList implements Serializable{
        /**
         * rtype : 处理
         * rdate : 2016-09-09
         * bqdesc : K头离苏州SUV，用苏州娱乐真乖乖的女userid当地时了to读附近的上课了4GB手机
         * rn : 1
         * id : 2
         * username :
         */

        public String rtype;
        /**
         * rdate holds only a day in the sample, unlike the full timestamps in the other log
         * replies, so one date parser shared across them would have to accept both forms.
         */
        public String rdate;
        public String bqdesc;
        public String rn;
        public String id;
        public String username;

    }

    public static class DossierData implements Serializable  {
        public List<DossierList> list;

    }
}
