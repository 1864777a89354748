/*
 * Holds a category list under RESULTLIST.RESULT; each DiseaseList pairs a short value code with a
 * name and a des string.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class DiseaseResponse implements Serializable {

    /**
     * DESCRIPTION : 获取启动屏图片地址成功
     * RESULTCODE : 0
     * RESULTLIST : {"RESULT":[{"des":"西医疾病","value":"W","name":"西医疾病"},{"des":"中医证型","value":"T","name":"中医证型"},{"des":"西医症状","value":"X","name":"西医症状"},{"des":"中医症状","value":"D","name":"中医症状"}]}
     */

    public String DESCRIPTION;
    public String RESULTCODE;
    public DiseaseData RESULTLIST;


    /**
     * Has the same simple name as DiseaseDetailResponse.DiseaseData but holds only the RESULT
     * list, so the two are not interchangeable.
     */
    public static class DiseaseData implements Serializable {
        public List<DiseaseList> RESULT;

    }

    public static class DiseaseList implements Serializable {
        /**
         * des : 西医疾病
         * value : W
         * name : 西医疾病
         */

        public String des;
        public String value;
        public String name;

    }
}
