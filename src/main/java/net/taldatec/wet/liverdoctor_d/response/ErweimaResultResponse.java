/*
 * Holds a reply with the same single-object data.list shape as ErweimaResponse, but its
 * ErweimaResultList adds type and doctorid.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class ErweimaResultResponse implements Serializable {

    /**
     * code : 0
     * msg : api examine success
     * data : {"list":{"type":"0","doctorid":"42119","qrcodeurl":"xywy_qr_1604180002446619.png"}}
     */

    public String code;
    public String msg;
    public ErweimaResult data;

    public static class ErweimaResult implements Serializable{
        public ErweimaResultList list;

    }

    public static class ErweimaResultList implements Serializable{
        /**
         * type : 0
         * doctorid : 42119
         * qrcodeurl : xywy_qr_1604180002446619.png
         */

        public String type;
        public String doctorid;
        /**
         * Spelled qrcodeurl here but qrcodurl in ErweimaResponse, so code handling both must read
         * each field by its own name.
         */
        public String qrcodeurl;

    }
}
