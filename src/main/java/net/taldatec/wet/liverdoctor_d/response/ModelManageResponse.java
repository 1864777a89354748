/*
 * Holds a reply whose data gives three lists of the same ModelList type, sytemplate, mytemplate
 * and zjsytemplate. Each row gives an id, a template_name, a type and a summary.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class ModelManageResponse implements Serializable {
    public String code;
    public String msg;
    public ModelManageData data;

    public static class ModelManageData implements Serializable {
        public List<ModelList> sytemplate;
        public List<ModelList> mytemplate;
        public List<ModelList> zjsytemplate;
    }

    public static class ModelList implements Serializable {
        public String id;
        public String template_name;
        public String type;
        public String summary;
    }
}
