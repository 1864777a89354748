/*
 * Carries a code/data/msg envelope whose data holds a list of RocrdList entries; each entry mixes
 * plain text fields with two nested lists, pdflist and imglist.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class RecordResponse implements Serializable {

    public String code;
    public RecordData data;
    public String msg;

    public static class RecordData implements Serializable {
        public List<RocrdList> list;

    }

    public static class RocrdList implements Serializable {

        public String addtime;
        public String id;
        public String key;
        public String rn;
        public String rtype;
        public String rimg;
        public List<LogModelResponse.PdfList> pdflist;
        /**
         * Each imglist element is an UploadPicData, reusing the ID, LESSPATH and PATH fields of
         * the upload reply.
         */
        public List<UploadPicResponse.UploadPicData> imglist;
        /**
         * 报告时间
         */
        public String rdate;
        public String rdesc;
    }


}
