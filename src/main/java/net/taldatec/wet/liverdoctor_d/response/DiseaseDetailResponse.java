/*
 * Holds one disease record under RESULTLIST beside RESULTCODE and DESCRIPTION, adding RTYPE_VAL
 * and an IMGLIST of UploadPicResponse.UploadPicData.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class DiseaseDetailResponse implements Serializable{

    /**
     * RESULTCODE : 0
     * RESULTLIST : {"ID":"500","RDATE":"2014-04-26 10:49:60","RDESC":"测试1","RTYPE":"W"}
     * DESCRIPTION : 查询成功
     */

    public String RESULTCODE;
    public DiseaseData RESULTLIST;
    public String DESCRIPTION;

    /**
     * Shares its simple name with DiseaseResponse.DiseaseData, so code using both must qualify
     * each by its outer class.
     */
    public static class DiseaseData implements Serializable{
        public String ID;
        public String RDATE;
        public String RDESC;
        public String RTYPE;
        public String RTYPE_VAL;
        public List<UploadPicResponse.UploadPicData> IMGLIST;

    }
}
