/*
 * Serializable nested record: an OrderBean groups a qid with three nested objects, DoctorMap (held
 * in bqMap), OrderMap and PatientMap, and DoctorMap carries a list of ImgList entries. Every value
 * is a public String, so each field stays null until it is assigned. DoctorMap and OrderMap each
 * keep their own PRICE, LEN_SERVICE, LEN_SERVICE_VAL and STATUS, and nothing keeps the two copies
 * in step.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
    public String qid;
    /**
     * The field is named bqMap, but its type is DoctorMap.
     */
    public DoctorMap bqMap;
    public OrderMap orderMap;
    public PatientMap patientMap;


    @Override
    public String toString() {
        // Only top-level fields are listed; the nested objects go through their own toString,
        // which none of them overrides, so they print as class name and hash. A null field prints
        // as the text null, for example qid='null'.
        return "OrderBean{" +
                "qid='" + qid + '\'' +
                ", bqMap=" + bqMap +
                ", orderMap=" + orderMap +
                ", patientMap=" + patientMap +
                '}';
    }

    /**
     * Every nested class implements Serializable because serializing an OrderBean also writes
     * bqMap, orderMap, patientMap and each IMGLIST element, and Java throws
     * NotSerializableException for any that does not.
     */
    public static class ImgList implements Serializable{
        public String PATH;
        public String ID;

    }

    public static class PatientMap implements Serializable{
        public String SEX;
        public String BIRTH;
        public String USERNAME;
        public String AGE;
        public String ADDRESS;
    }

    public static class OrderMap implements Serializable{
        public String LEN_SERVICE;
        public String TYPE;
        public String JT_PHONE;
        public String ORDERCODE;
        public String FWTIME;
        public String PRICE;
        public String LEN_SERVICE_VAL;
        public String ORDERTITLE;
        public String PAYWAY;
        public String STATUS;
    }

    public static class DoctorMap implements Serializable{
        public String XYWY_IMAGE;
        public String ISPJ;
        public String HOSPITAL;
        public String PRICE;
        public String ID;
        public String LEN_SERVICE_VAL;
        public String STATUS;
        public String XYWY_UID;
        public String USERNAME;
        public String LEN_SERVICE;
        public String JOBTITLE;
        public String BZTYPE_VAL;
        public String BQDESC;
        /**
         * To serialize the parent, the runtime List class must be serializable as well; a null
         * list is written as null.
         */
        public List<ImgList> IMGLIST;
    }
}
