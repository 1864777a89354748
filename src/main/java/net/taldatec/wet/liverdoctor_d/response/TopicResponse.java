/*
 * Code/data/msg envelope nested two levels deep: data.list holds alltag and mytag, two lists of
 * the same TopicList type.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class TopicResponse implements Serializable {

    public String code;
    public TopicData data;
    public String msg;

    public static class TopicData implements Serializable {

        public TopicDataList list;

    }

    /**
     * Both lists use TopicList, so code that handles entries of one handles the other.
     */
    public static class TopicDataList implements Serializable {

        public List<TopicList> alltag;

        public List<TopicList> mytag;

    }

    public static class TopicList implements Serializable {

        /**
         * issec is a String, so its values are text, not numbers.
         */
        public String issec; //0 未选中 1 选中
        public String name;
        public String value;

    }
}
