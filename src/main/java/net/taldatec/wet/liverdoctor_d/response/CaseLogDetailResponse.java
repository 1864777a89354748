/*
 * Holds one case-log record under RESULTLIST beside RESULTCODE and DESCRIPTION, with every scalar
 * field kept as a string.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class CaseLogDetailResponse implements Serializable {

    /**
     * RESULTCODE : 0
     * RESULTLIST : {"ID":"443","SZDATE":"2016-04-27 23:11:59","ADDTIME":"2016-04-27 23:11:59","ZDCONTENT":"发烧","BZTYPE":"0","IMGLIST":[{"PATH":"uploads/201604/20160427161154539033.png","RN":"1"},{"PATH":"uploads/201604/20160427315370462498.png","RN":"2"}],"BZTYPE_TEXT":"","BZTYPE_VAL":"","BQDESC":"就是不好","PID":"618"}
     * DESCRIPTION : 查询成功
     */

    public String RESULTCODE;
    public CaselogData RESULTLIST;
    public String DESCRIPTION;

    public static class CaselogData implements Serializable {
        public String ID;
        public String SZDATE;
        public String ADDTIME;
        public String ZDCONTENT;
        public String BZTYPE;
        /**
         * Reuses UploadPicResponse.UploadPicData, so changing that type's fields changes what this
         * image list can carry; DiseaseDetailResponse uses the same type for its IMGLIST.
         */
        public List<UploadPicResponse.UploadPicData> IMGLIST;
        public String BZTYPE_TEXT;
        public String BZTYPE_VAL;
        public String BQDESC;
        public String PID;

    }
}
