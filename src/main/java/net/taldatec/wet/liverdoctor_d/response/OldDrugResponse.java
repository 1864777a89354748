/*
 * Holds a reply whose data gives a list of OldDrugList rows. Each row has the upper-case MED_DATE,
 * MED_TIME, MED_NAME, MED_IMG, DOSAGE and UNIT strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class OldDrugResponse implements Serializable {
    public String code;
    public String msg;
    public OldDrugData data;

    public static class OldDrugData implements Serializable {
        public List<OldDrugList> list;
    }

    public static class OldDrugList implements Serializable {
        public String MED_DATE;
        public String UNIT;
        public String MED_TIME;
        public String MED_IMG;
        public String MED_NAME;
        public String DOSAGE;
    }
}
