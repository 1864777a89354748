/*
 * Holds a doctor profile reply of code, msg and one DocInfo object whose string fields cover name,
 * hospital, department, title, region, profile text, a QR code URL, a price and several
 * is-prefixed values.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class DocInfoResponse implements Serializable {

    /**
     * code : 0
     * msg : api doctorinfo success
     */

    public String code;
    public String msg;
    public DocInfo data;

    public static class DocInfo implements Serializable {
        /**
         * isphone : 1
         * jobtitle : 主任医师
         * sex : 男
         * isphoto : 1
         * isprivate : 0
         * xywy_image :
         * userid : 14866
         * professional : 康复科
         * deptname : 肺科
         * photo_dis_price : 3
         * isfy : 1
         */

        public String isphone = "";
        public String hospital_name = "";
        public String jobtitle = "";
        public String qrcodeurl = "";
        public String sex = "";
        public String doctorname = "";
        public String isphoto = "";
        public String isprivate = "";
        public String region_area = "";
        public String xywy_image = "";
        public String userid = "";
        public String professional = "";
        public String deptname = "";
        public String photo_dis_price = "";
        public String profile = "";
        public String isfy = "";

    }
}
