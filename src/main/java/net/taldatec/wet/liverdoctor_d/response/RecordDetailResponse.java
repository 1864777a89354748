/*
 * Wraps one record detail in a code/data/msg envelope: data carries account fields plus
 * statusList, a list of RecordDetailList entries, each with its own status, time, operator and
 * remarks.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class RecordDetailResponse implements Serializable {

    public String code;
    public RecordDetailData data;
    public String msg;


    public static class RecordDetailData implements Serializable {

        public String bankname;
        public String cardno;
        public String id;
        public String name;
        /**
         * The amount is kept as text, so any arithmetic needs parsing first.
         */
        public String sjmoney;
        public String status;
        public String type;
        public List<RecordDetailList> statusList;
    }

    public static class RecordDetailList implements Serializable {

        public String cid;
        public String createtime;
        public String operator;
        public String remarks;
        public String status;
    }
}
