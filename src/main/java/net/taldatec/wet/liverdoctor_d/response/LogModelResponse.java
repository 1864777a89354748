/*
 * Holds a reply whose data splits LogModelList entries into three lists of the same type:
 * baselist, otherlist and zdylist. Each entry can carry images as UploadPicResponse.UploadPicData
 * and files as PdfList rows.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LogModelResponse implements Serializable {
    public String code;
    public String msg;
    public LogModelData data;

    public static class LogModelData implements Serializable {
        public List<LogModelList> baselist;
        public List<LogModelList> otherlist;
        public List<LogModelList> zdylist;
    }

    public static class LogModelList implements Serializable {
        public String id;
        public String field_name;
        public String soure;
        public String field_type;
        public String type;
        public String vaule;
        /**
         * delete starts as "0" on every new entry rather than null.
         */
        public String delete = "0";
        public ArrayList<UploadPicResponse.UploadPicData> imglist;
        public List<PdfList> pdflist;
        public String isselect;
        public String category;
        public String templateid;

        /**
         * The constructor makes imglist an empty list, so callers can add images right away.
         * pdflist gets no such start and stays null until it is set.
         */
        public LogModelList() {
            imglist = new ArrayList<>();
        }
    }

    public static class PdfList implements Serializable {
        public String ID;
        public String IMGTYPE;
        public String PATH;
    }
}
