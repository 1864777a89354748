/*
 * Holds one doctor's service settings under RESULTLIST: the PRIVATE_DOCTOR, PHOTO_DOCTOR and
 * PHONE_DOCTOR values plus STARTTIME and ENDTIME, all as strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class DocServiceResponse implements Serializable {

    /**
     * RESULTCODE : 0
     * RESULTLIST : {"DID":"1","PRIVATE_DOCTOR":"0","PHOTO_DOCTOR":"0.10","STARTTIME":"","PHONE_DOCTOR":"0","ENDTIME":""}
     * DESCRIPTION : 查询成功
     */

    public String RESULTCODE;
    public DocService RESULTLIST;
    public String DESCRIPTION;

    public static class DocService implements Serializable {
        public String DID;
        public String PRIVATE_DOCTOR;
        /**
         * The sample shows a decimal such as 0.10, so parsing this needs a decimal type, not an
         * int.
         */
        public String PHOTO_DOCTOR;
        public String STARTTIME;
        public String PHONE_DOCTOR;
        public String ENDTIME;

    }
}
