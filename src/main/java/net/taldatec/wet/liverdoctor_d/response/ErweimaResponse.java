/*
 * Holds a reply whose data.list is a single ErweimaList object, not a list, carrying one qrcodurl
 * string; read it as data.list.qrcodurl.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class ErweimaResponse implements Serializable {


    /**
     * code : 0
     * msg : api qrcode success
     * data : {"list":{"qrcodurl":"xywy_qr_1604180002446619.png"}}
     */

    public String code;
    public String msg;
    public Erweima data;

    public static class Erweima implements Serializable{
        public ErweimaList list;

    }

    public static class ErweimaList implements Serializable{
        public String qrcodurl;

    }
}
