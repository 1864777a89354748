/*
 * Holds the answer to an article-state request: a code and a message, plus one BookState with the
 * doctor's collect and praise flags for that article.
 */
package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;

/**
 * An article's state for the doctor: whether it is collected and praised.
 */
public class BookBaseInfo implements Serializable {
    /**
     * The server's result code and message, exactly as received.
     */
    private String code;
    private String msg;
    /**
     * The field is named list but holds a single BookState object, not a collection.
     */
    private BookState list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BookState getList() {
        return list;
    }

    public void setList(BookState list) {
        this.list = list;
    }

    /**
     * Both flags are kept as the server's strings, with no conversion to boolean.
     */
    public static class BookState implements Serializable {
        private String iscollection;
        private String ispraise;

        public String getIscollection() {
            return iscollection;
        }

        public void setIscollection(String iscollection) {
            this.iscollection = iscollection;
        }

        public String getIspraise() {
            return ispraise;
        }

        public void setIspraise(String ispraise) {
            this.ispraise = ispraise;
        }
    }
}
