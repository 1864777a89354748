/*
 * Holds a patient-list reply. data carries total, newpatient and servered counts as strings, a
 * grouplist of GroupList entries, and list, a list of PatientList buckets that each pair a letter
 * with the Patient records under it. Patient is public static and GroupPatientResponse reuses it.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class ContactsPatientResponse implements Serializable {

    /**
     * code : 0
     * msg : api patientlist success
     */

    public String code;
    public String msg;
    public ContactsPatientData data;

    /**
     * ContactsPatientData is an inner, non-static class, so creating one needs an enclosing
     * ContactsPatientResponse instance, unlike the static nested classes below.
     */
    public class ContactsPatientData implements Serializable{
        /**
         * total : 3315
         * grouplist : [{"groupid":"0","sl":"3285","groupname":"System"},{"groupid":"10548","sl":"15","groupname":"常规用药"}]
         * newpatient : 24
         * servered : 1326
         */

        public String total;
        public String newpatient;
        public String servered;
        public List<PatientList> list;
        public List<GroupList> grouplist;

    }

    public static class GroupList implements Serializable{
        /**
         * groupid : 0
         * sl : 3285
         * groupname : System
         */

        public String groupid;
        public String sl;
        public String groupname;

    }

    /**
     * Patients come grouped by letter, so reaching every Patient takes two loops: over these
     * buckets, then over each bucket's own list.
     */
    public static class PatientList implements Serializable{

        public String letter;
        public List<Patient> list;
    }

    public static class Patient implements Serializable{
        /**
         * id : 35161
         * history :
         * sex : 男
         * age :
         * firstname : G
         * source : 0
         * patient_id : 9097
         * photo : 35161.png
         * groupid : 0
         * last_updatetime : 0
         * groupname : System
         * chat :
         */

        public String id;
        public String realname;
        public String mobile;
        public String history;
        public String sex;
        public String age;
        public String firstname;
        public String source;
        public String patient_id;
        public String photo;
        public String groupid;
        public String last_updatetime;
        public String groupname;
        public String chat;
    }
}
