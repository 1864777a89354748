/*
 * Holds a list of case-log rows under data.list beside RESULTCODE and DESCRIPTION, mixing
 * upper-case result keys with a lower-case data key.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class CaseLogResponse implements Serializable{

    /**
     * RESULTCODE : 0
     * DESCRIPTION : 查询成功
     * data : {"list":[{"BZTYPE_VAL":"1","ID":"441","SZDATE":"1970-01-01 00:00:00","RN":1,"BZTYPE":"1","ZDCONTENT":"收到","BQDESC":"颠3覅","BZTYPE_TEXT":"处理"}]}
     */

    public String RESULTCODE;
    public String DESCRIPTION;
    public CaseLogData data;

    public static class CaseLogData implements Serializable{
        public List<CaseLogList> list;

    }

    /**
     * Each row is flat: every field is a String with no initializer, so a field that is never
     * assigned stays null, and BZTYPE, BZTYPE_VAL and BZTYPE_TEXT are three separate values with
     * nothing here keeping them in step.
     */
    public static class CaseLogList implements Serializable{
        /**
         * BZTYPE_VAL : 1
         * ID : 441
         * SZDATE : 1970-01-01 00:00:00
         * RN : 1
         * BZTYPE : 1
         * ZDCONTENT : 收到
         * BQDESC : 颠3覅
         * BZTYPE_TEXT : 处理
         */

        public String BZTYPE_VAL;
        public String ID;
        public String SZDATE;
        public String RN;
        public String BZTYPE;
        public String ZDCONTENT;
        public String BQDESC;
        public String BZTYPE_TEXT;

    }
}
