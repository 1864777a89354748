package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class HeadRenzhengResponse implements Serializable {


    /**
     * code : 0
     * msg : api doctor rz success
     * data : {"isrz":"2"}
     */

    public String code;
    public String msg;
    public HeadRenzheng data;

    public static class HeadRenzheng implements Serializable{
        /**
         * isrz is a String code, e.g. "2" in the sample.
         */
        public String isrz;

    }
}
