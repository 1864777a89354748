/*
 * Extends BaseBean with a RESULT list of Friend entries, each holding ids, realname, path, the
 * group fields gid, gname, groupid and hx_groupid, and count and readCount as strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class FriendResponse2 extends BaseBean {
    public List<Friend> RESULT;
    public static class Friend implements Serializable {
        public String fid;
        public String uid;
        public String realname;
        public String path;
        public String gid;
        public String gname;
        public String groupid;
        public String huihuaid;
        public String hx_groupid;
        public String count;
        public String readCount;
    }
}
