/*
 * Holds a reply of code and msg whose data wraps a list of BankList entries; each entry pairs a
 * name and value string with an img string.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class BankResponse implements Serializable {

    /**
     * code : 0
     * msg : api bank success
     */

    public String code;
    public String msg;
    public BankData data;

    public static class BankData implements Serializable {
        public List<BankList> list;

    }

    public static class BankList implements Serializable{
        public String name;
        public String value;
        public String img;
    }
}
