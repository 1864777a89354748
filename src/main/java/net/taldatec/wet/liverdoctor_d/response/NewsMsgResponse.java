/*
 * Holds a reply whose data.list is one NewsMsg object, not a collection. It gives a desc text and
 * an int count that is 0 when unset.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

//最新消息数量
public class NewsMsgResponse implements Serializable {
    public String code;
    public String msg;
    public NewsMsgData data;

    public static class NewsMsgData implements Serializable {
        public NewsMsg list;
    }

    public static class NewsMsg implements Serializable {
        public String desc;
        public int count;

    }
}
