/*
 * Code/data/msg envelope whose data holds a list of WithdrawalsRecordList rows, each with account,
 * bank, amount, time and status fields.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class WithdrawalsRecordResponse implements Serializable {

    public String code;
    public WithdrawalsRecordData data;
    public String msg;

    public static class WithdrawalsRecordData implements Serializable {

        public List<WithdrawalsRecordList> list;
    }

    public static class WithdrawalsRecordList implements Serializable {

        public String acc_number;
        public String addtime;
        public String bankimg;
        public String bankname;
        public String cardno;
        public String id;
        /**
         * money is a String, so the amount must be parsed before any sum or comparison.
         */
        public String money;
        public String rn;
        public String status;
        public String type;
    }
}
