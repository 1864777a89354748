/*
 * Adds a RESULT list of key/value string pairs to BaseBean's fields.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class ReportTypesResponse extends BaseBean {


    /**
     * Declared as ArrayList rather than List, so only ArrayList instances can be stored here.
     */
    public ArrayList<ReportType> RESULT;

    public static class ReportType implements Serializable {


        public String key;
        public String value;


    }
}
