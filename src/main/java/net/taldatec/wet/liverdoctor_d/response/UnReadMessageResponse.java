/*
 * Code/data/msg envelope whose data carries a list of UnReadMessage items and a total; listData is
 * a separate list kept on the response itself.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnReadMessageResponse implements Serializable {

    public String code;
    public UnReadMessageData data;
    public String msg;

    /**
     * Starts as an empty ArrayList, so it is not null after construction; nothing here copies
     * data.list into it.
     */
    public List<UnReadMessage> listData = new ArrayList<>();

    public static class UnReadMessageData implements Serializable {

        public ArrayList<UnReadMessage> list;
        public int total;
    }

    public static class UnReadMessage implements Serializable {

        public String circleid;
        public String comment;
        /**
         * count is a String, so any numeric use needs parsing.
         */
        public String count;
        public String fdate;
        public String type;
        public String userphoto;
        public String username;
    }
}
