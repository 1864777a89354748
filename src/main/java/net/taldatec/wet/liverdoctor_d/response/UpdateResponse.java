/*
 * Pairs RESULTCODE with a RESULTLIST of version strings and download addresses in three sets: the
 * plain fields, the DOCTOR fields and the IOS fields.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class UpdateResponse implements Serializable {

    public String RESULTCODE;
    public UpdateData RESULTLIST;


    public static class UpdateData implements Serializable {


        /**
         * Versions are kept as strings; nothing here compares or orders them, so any newer-than
         * test is left to the caller.
         */
        public String LAST_FORCE_VERSION;
        public String LAST_VERSION;
        public String LAST_FORCE_DOCTOR_VERSION;
        public String LAST_DOCTOR_VERSION;
        public String URL_ADDR;
        public String URL_DOCTOR_ADDR;
        public String IOS_LAST_FORCE_VERSION;
        public String IOS_LAST_VERSION;
        public String IOS_URL_ADDR;
    }
}
