/*
 * Extends BaseBean with two ArrayLists, RESULT of GroupManager entries and GROUP of AllManager
 * entries; their fields match except that AllManager adds uid, and count is a String in both.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class GroupManagerResponse extends BaseBean {
    public ArrayList<GroupManager> RESULT;
    public ArrayList<AllManager> GROUP;

    public static class GroupManager implements Serializable {
        public String id;
        public String name;
        public String remark;
        public String create_time;
        public String count;
    }

    public static class AllManager implements Serializable {
        public String id;
        public String name;
        public String remark;
        public String create_time;
        public String count;
        public String uid;
    }
}
