/*
 * Holds one diagnosis record three levels deep. data.list is a single DiagnoseLogDetailList
 * object, not a list, and it carries bqdesc, id, username and a detaillist of DetailList entries,
 * each with its own imglist of images.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class DiagnoseLogDetailResponse implements Serializable{

    /**
     * code : 0
     * msg : api examine success
     * data : {"list":{"bqdesc":"第八个","detaillist":[{"content":"就是不想回","addtime":"2016-06-27 00:00:00","rdesc":"","imglist":[{"path":"1.png","id":"1"}],"id":"1"},{"content":"就是不好","addtime":"2016-06-27 00:00:00","rdesc":"","imglist":[{"path":"2.png","id":"2"}],"id":"2"}],"id":"618","zd":"0","username":"老湿"}}
     */

    public String code;
    public String msg;
    public DiagnoseLogDetail data;

    public static class DiagnoseLogDetail implements Serializable{
        /**
         * Despite its name, list holds one object, so the path to the entries is
         * data.list.detaillist.
         */
        public DiagnoseLogDetailList list;

    }

    public static class DiagnoseLogDetailList implements Serializable{
        /**
         * bqdesc : 第八个
         * detaillist : [{"content":"就是不想回","addtime":"2016-06-27 00:00:00","rdesc":"","imglist":[{"path":"1.png","id":"1"}],"id":"1"},{"content":"就是不好","addtime":"2016-06-27 00:00:00","rdesc":"","imglist":[{"path":"2.png","id":"2"}],"id":"2"}]
         * id : 618
         * zd : 0
         * username : 老湿
         */

        public String bqdesc;
        public String id;
        public String zd;
        public String username;
        public List<DetailList> detaillist;

    }

    public static class DetailList implements Serializable{
        /**
         * content : 就是不想回
         * addtime : 2016-06-27 00:00:00
         * rdesc :
         * imglist : [{"path":"1.png","id":"1"}]
         * id : 1
         */

        public String addtime;
        public String id;
        public List<ImageResponse> imglist;
        public String rdesc;

    }

    /**
     * This nested ImageResponse is a separate type from the top-level response.ImageResponse,
     * which names its fields ID and PATH in upper case; code using both must qualify them.
     */
    public static class ImageResponse implements Serializable{

        public String id;
        public String path;

    }
}
