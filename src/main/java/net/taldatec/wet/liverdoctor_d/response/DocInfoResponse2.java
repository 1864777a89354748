/*
 * Flat profile record extending BaseBean. Every field is a String with no initializer, so an unset
 * value stays null, unlike DocInfoResponse.DocInfo, whose fields start empty. It keeps identity,
 * profile, sharing and body-measure values such as height and bmi on one object.
 */
package net.taldatec.wet.liverdoctor_d.response;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class DocInfoResponse2 extends BaseBean {
    /**
     * id, uid and threeid are three separate identifiers; none is derived from another in this
     * class.
     */
    public String id;
    public String uid;
    public String threeid;
    public String type;
    public String threetype;
    public String sponsor;
    public String role;
    public String username;
    public String org;
    public String realname;
    public String idcard;
    public String img;
    public String headimg;
    public String dzcount;
    public String professional;
    public String rqcodeshareurl;
    public String isdz;
    public String servicecount;
    public String shareurl;
    public String idnumber;
    public String sex;
    public String birthday;
    public String occupation;
    public String education;
    public String equipment;
    public String department;
    public String occupation_name;
    public String qid;
    public String height;
    public String hospital;
    public String region;
    public String motion_name;
    public String rest_name;
    public String rest;
    public String motion;
    public String shape_name;
    public String shape;
    public String status;
    public String rcode;
    public String summary;
    public String create_time;
    public String bmi;
    public String bee;
}
