/*
 * Serializable wrapper whose RESULT field holds a list of PatList rows, each a set of public
 * string fields.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean;

import java.io.Serializable;
import java.util.List;

public class PatBean implements Serializable {
    public List<PatList> RESULT;

    /**
     * PatList has to stay Serializable, because serializing the wrapper writes every row in
     * RESULT.
     */
    public static class PatList implements Serializable {
        public String ADDRESS;
        public String AGE;
        public String BZNAME;
        public String FWTIME;
        public String ID;
        public String RN;
        public String SEX;
        public String STATUS;
        public String TYPE;
        public String USERNAME;
        public String XYWY_IMAGE;
    }
}
