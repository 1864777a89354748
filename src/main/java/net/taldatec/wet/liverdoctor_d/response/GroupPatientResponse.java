/*
 * Holds a reply whose data.list reuses ContactsPatientResponse.Patient, so patients here come as
 * one flat list, not grouped by letter.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class GroupPatientResponse implements Serializable {

    /**
     * code : 0
     * msg : api patientlist success
     */

    public String code;
    public String msg;
    public GroupPatientData data;

    public static class GroupPatientData implements Serializable{
        public List<ContactsPatientResponse.Patient> list;

    }
}
