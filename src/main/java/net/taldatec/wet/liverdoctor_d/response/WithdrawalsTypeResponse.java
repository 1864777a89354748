/*
 * Code/data/msg envelope whose data holds a list of WithdrawalsTypeList entries, each with bank
 * details, an owner name and values such as ismr, sm and way.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class WithdrawalsTypeResponse implements Serializable {

    public String code;
    public WithdrawalsTypeData data;
    public String msg;

    public static class WithdrawalsTypeData implements Serializable {

        public List<WithdrawalsTypeList> list;
    }

    public static class WithdrawalsTypeList implements Serializable {

        public String addtime;
        public String bankaddress;
        public String bankimg;
        public String bankname;
        /**
         * Every field, including ids and flag-like values, is a String, so any test against them
         * compares text.
         */
        public String cardno;
        public String id;
        public String ismr;
        public String name;
        public String pid;
        public String sm;
        public String type;
        public String way;
    }
}
