/*
 * Holds a RESULTLIST with a list of WordsListItem content strings, plus a DESCRIPTION string.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class WordsListResponse {

    public WordsList RESULTLIST;
    public String DESCRIPTION;


    /**
     * WordsList and WordsListItem are inner classes, so building one with new needs a
     * WordsListResponse instance.
     */
    public class WordsList implements Serializable {
        public List<WordsListItem> list;

    }

    public class WordsListItem implements Serializable {
        public String content;

    }
}
