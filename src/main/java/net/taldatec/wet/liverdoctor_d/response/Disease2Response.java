/*
 * Holds a set of disease records: RESULTLIST wraps RESULT, a list of Disease2List rows, each with
 * ID, RDATE, RDESC, RTYPE and RTYPE_VAL strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class Disease2Response implements Serializable{

    /**
     * RESULTCODE : 0
     * RESULTLIST : {"RESULT":[{"ID":"300","RDATE":"2015-07-21 00:00:00","RDESC":"1111111111111111111111112","RTYPE":"Y","RN":"1","RTYPE_VAL":"Y"},{"ID":"299","RDATE":"1970-01-01 00:00:00","RDESC":"1111111111111111111111112","RTYPE":"Y","RN":"2","RTYPE_VAL":"Y"},{"ID":"285","RDATE":"1970-01-01 00:00:00","RDESC":"111","RTYPE":"Y","RN":"3","RTYPE_VAL":"Y"},{"ID":"291","RDATE":"1970-01-01 00:00:00","RDESC":"1","RTYPE":"Y","RN":"4","RTYPE_VAL":"Y"},{"ID":"284","RDATE":"1970-01-01 00:00:00","RDESC":"2","RTYPE":"Y","RN":"5","RTYPE_VAL":"Y"},{"ID":"283","RDATE":"1970-01-01 00:00:00","RDESC":"2","RTYPE":"Y","RN":"6","RTYPE_VAL":"Y"},{"ID":"276","RDATE":"1970-01-01 00:00:00","RDESC":"11","RTYPE":"Y","RN":"7","RTYPE_VAL":"Y"},{"ID":"275","RDATE":"1970-01-01 00:00:00","RDESC":"2","RTYPE":"Y","RN":"8","RTYPE_VAL":"Y"},{"ID":"265","RDATE":"1970-01-01 00:00:00","RDESC":"211","RTYPE":"Y","RN":"9","RTYPE_VAL":"Y"},{"ID":"258","RDATE":"1970-01-01 00:00:00","RDESC":"11","RTYPE":"Y","RN":"10","RTYPE_VAL":"Y"}]}
     * DESCRIPTION : 查询成功
     */

    public String RESULTCODE;
    public Disease2Data RESULTLIST;
    public String DESCRIPTION;

    public static class Disease2Data implements Serializable{
        public List<Disease2List> RESULT;

    }

    /**
     * Unlike DiseaseDetailResponse.DiseaseData, these rows declare no IMGLIST, so images are not
     * carried in this list reply; every field is a String with no initializer and stays null until
     * assigned.
     */
    public static class Disease2List implements Serializable{
        /**
         * ID : 300
         * RDATE : 2015-07-21 00:00:00
         * RDESC : 1111111111111111111111112
         * RTYPE : Y
         * RN : 1
         * RTYPE_VAL : Y
         */

        public String ID;
        public String RDATE;
        public String RDESC;
        /**
         * RTYPE and RTYPE_VAL are separate fields; the sample gives both the same value, but
         * nothing here keeps them in step, so code must choose which one it reads.
         */
        public String RTYPE;
        public String RN;
        public String RTYPE_VAL;

    }
}
