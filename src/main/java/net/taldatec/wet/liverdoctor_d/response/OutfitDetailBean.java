/*
 * Extends BaseBean with one record's names, address, mobile and image plus the scode, sname,
 * shicode and shiname fields. All are Strings that stay null when unset.
 */
package net.taldatec.wet.liverdoctor_d.response;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

//配送详情Bean
public class OutfitDetailBean extends BaseBean {
    public String address;
    public String hosname;
    public String id;
    public String hospital;
    public String mobile;
    public String img;
    public String levelsname;
    public String sname;
    public String org;
    public String scode;
    public String shicode;
    public String shiname;
    public String summary;
}
