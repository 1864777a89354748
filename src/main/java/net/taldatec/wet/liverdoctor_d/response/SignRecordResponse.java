/*
 * Code/data/msg envelope whose data combines summary values (amount, qd_falg, qdcount) with a list
 * of per-day SignRecordList entries, each a dkdate and a status.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class SignRecordResponse implements Serializable {

    public String code;
    public SignRecordData data;
    public String msg;

    public static class SignRecordData implements Serializable {

        public String amount;
        public String qd_falg;
        /**
         * Counts and amounts are strings here; any numeric use needs parsing.
         */
        public String qdcount;
        public List<SignRecordList> list;
    }

    public static class SignRecordList implements Serializable {

        public String dkdate;
        public String status;
    }
}
