/*
 * Extends BaseBean with the fields of one circle at top level, not inside a list, and reuses
 * CircleListResponse's nested CircleMerber type for CYLIST.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class CircleMsgResponse extends BaseBean {
    public String id;
    public String cid;
    public String userid;
    public String addtime;
    public String chat_name;
    public String chat_status;
    public String chat_type;
    public String cynum;
    public String summary;
    public String groupid;
    public String gyhid;
    public List<CircleListResponse.CircleList.CircleMerber> CYLIST;
}
