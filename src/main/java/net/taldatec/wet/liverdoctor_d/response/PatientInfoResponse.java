/*
 * Holds a reply whose data is one PatientInfo record.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class PatientInfoResponse implements Serializable {
    public String code;
    public String msg;
    public PatientInfo data;

    /**
     * Every field starts as an empty string rather than null, so reading a field of a new
     * PatientInfo does not yield null unless the field is later set to null.
     */
    public static class PatientInfo implements Serializable {
        public String id = "";
        public String patient_id = "";

        public String headimg = "";
        public String patient_name = "";
        public String age = "";
        public String sex = "";
        public String chatid = "";
        public String groupname = "";
        public String zfg_id = "";
        public String groupid = "";
        public String attentiondate = "";
    }
}
