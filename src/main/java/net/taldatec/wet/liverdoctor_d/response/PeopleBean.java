/*
 * Extends BaseBean with an upper-case RESULT list of People entries, each itself a BaseBean.
 * isdefault is the only int field and is 0 when unset.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

//联系人Bean
public class PeopleBean extends BaseBean {

    public List<People> RESULT;

    public static class People extends BaseBean{
        public String name;
        public String sex;
        public String img;
        public String headimg;

        public String age;
        public int isdefault;
        public String height;

        public String id;
        public String create_time;
        public String uid;
        public String isdelete;
    }
}
