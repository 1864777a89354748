/*
 * Extends BaseBean with a RESULT list of CircleList entries, each nesting CYLIST, the member list
 * whose CircleMerber type CircleMsgResponse also reuses.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class CircleListResponse extends BaseBean {
    public List<CircleList> RESULT;
    public static class CircleList implements Serializable {
        public String id;
        public String cid;
        public String path;
        public String addtime;
        public String chat_name;
        public String chat_status;
        public String chat_type;
        public String cynum;
        public String summary;
        public String groupid;
        public String wdcount;
        public List<CircleMerber> CYLIST;

        public static class CircleMerber implements Serializable {
            public String cyid;
            public String name;
            public String path;
            public String realname;
            /**
             * role is the only int here, so it defaults to 0 when never set, while every String
             * field defaults to null.
             */
            public int role;
        }
    }
}
