/*
 * Holds a reply whose data.list has one ContactList per contact, carrying name, phone, id and the
 * isyq, isreg and isfriends values as strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class ContactResponse  implements Serializable {
    /**
     * code : 0
     * msg : api linkman success
     */

    public String code;
    public String msg;
    public Contact data;

    public static class Contact implements Serializable{
        public List<ContactList> list;
    }

    public static class ContactList implements Serializable{
        /**
         * isyq : 0
         * isreg : 2
         * id : 6040
         * isfriends : 1
         */

        public String name;
        public String phone;
        public String isyq;
        /**
         * The sample gives isreg as 2, so this value is not limited to 0 and 1.
         */
        public String isreg;
        public String id;
        public String isfriends;

    }
}
