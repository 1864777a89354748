/*
 * Holds a RESULTLIST object with a total count and a list of ServiceMsgList rows, plus a
 * DESCRIPTION string; unlike the code/data/msg envelopes beside it, it uses upper-case fields.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class ServiceMsgResponse implements Serializable {

    public ServiceMsg RESULTLIST;
    public String DESCRIPTION;

    /**
     * ServiceMsg and ServiceMsgList are inner, not static, classes, so each instance keeps a
     * hidden reference to a ServiceMsgResponse, creating one with new needs an enclosing instance,
     * and serializing one also writes that enclosing response.
     */
    public class ServiceMsg implements Serializable {

        public int total;
        public List<ServiceMsgList> list;

    }

    public class ServiceMsgList implements Serializable {

        public String addtime;
        public String chatid;
        public String content;
        public String execute_status;
        public String headimg;
        public String id;
        public String msg;
        public String patient_id;
        public String priurl;
        public String sendtime;
        public String serve_name;
        public String uid;
        public String username;
        public String ys_uid;

        public String voice;
        public String video;
        /**
         * wdcount is the only int in the row and reads 0 when never set; every other field is a
         * String that stays null until assigned.
         */
        public int wdcount;
        public String hdtime;
        public String serve_id;
    }
}
