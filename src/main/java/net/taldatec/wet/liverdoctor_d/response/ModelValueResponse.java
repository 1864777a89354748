/*
 * Holds a reply whose data reuses LogModelResponse.LogModelList for both syslist and list, so each
 * new entry starts with an empty imglist and delete set to "0".
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class ModelValueResponse implements Serializable {
    public String code;
    public String msg;

    public ModelValueData data;

    public static class ModelValueData implements Serializable {
        public List<LogModelResponse.LogModelList> syslist;
        public List<LogModelResponse.LogModelList> list;
    }
}
