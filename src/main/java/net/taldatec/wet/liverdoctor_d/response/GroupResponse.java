/*
 * Holds a reply whose data carries total as a string and list, a list of GroupList rows with id,
 * name and orders.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class GroupResponse implements Serializable{


    /**
     * code : 0
     * msg : api patient_group success
     */

    public String code;
    public String msg;
    public Group data;

    public static class Group implements Serializable{
        /**
         * total : 4
         */

        public String total;
        public List<GroupList> list;

    }

    public static class GroupList implements Serializable{
        /**
         * id : 8055
         * rn : 1
         * orders : 1
         */

        public String id;
        public String name;
        public String rn;
        /**
         * orders is a String, so sorting by it as text puts "10" before "2"; parse it first for
         * numeric order.
         */
        public String orders;

    }
}
