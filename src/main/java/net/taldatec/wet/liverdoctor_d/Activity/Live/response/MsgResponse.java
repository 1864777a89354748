/*
 * Response shape for a message list: data wraps a list of EMMsg entries, each with author,
 * content, image, id and addtime, all kept as Strings.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.response;

import java.io.Serializable;
import java.util.List;

public class MsgResponse implements Serializable {
    public String code;
    public String msg;
    public EMMsgList data;

    public static class EMMsgList implements Serializable {
        public List<EMMsg> list;
    }

    public static class EMMsg implements Serializable {
        public String addtime;
        public String author;
        public String content;
        public String id;
        public String img;
    }
}
