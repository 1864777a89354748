/*
 * Code/data/msg envelope whose data is a single Withdrawals object of bank, card, amount and type
 * fields.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class WithdrawalsResponse implements Serializable {

    public String code;
    public Withdrawals data;
    public String msg;

    public static class Withdrawals implements Serializable {
        /**
         * isway : 是否支持快速提现
         */

        public String bankimg;
        public String bankname;
        public String cardno;
        public String id;
        public String isway;
        public String kymoney;
        public String total;
        public String type;
        /**
         * username alone starts as an empty string; the other fields read null when never set.
         */
        public String username = "";
    }


}
