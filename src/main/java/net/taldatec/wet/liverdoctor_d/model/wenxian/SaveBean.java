/*
 * Holds a server reply listing saved articles: a result code and description, plus TOTAL and one
 * SaveMsg per article with its title, ids, type and creation time.
 */
package net.taldatec.wet.liverdoctor_d.model.wenxian;

import java.io.Serializable;
import java.util.ArrayList;

public class SaveBean implements Serializable {
    public String RESULTCODE;
    public String DESCRIPTION;
    public SaveList RESULTLIST;

    public static class SaveList implements Serializable {
        /**
         * Total is stored separately from RESULT and can differ from that list's size.
         */
        public int TOTAL;
        public ArrayList<SaveMsg> RESULT;

        public static class SaveMsg implements Serializable {
            public String RN;
            public String ARTICLEID;
            public String TITLE;
            public String CREATE_TIME;
            public String USERID;
            public String TYPE;
        }
    }
}
