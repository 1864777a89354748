/*
 * Response shape for filter options: category, levels, tags and years are four lists of the same
 * ScreenList name and value pair, so code can handle any of them through that one type.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.response;

import java.io.Serializable;
import java.util.List;

public class ScreenResponse implements Serializable {
    public String code;
    public String msg;
    public ScreenData data;

    public static class ScreenData implements Serializable {
        public List<ScreenList> category;
        public List<ScreenList> levels;
        public List<ScreenList> tags;
        public List<ScreenList> years;
    }

    public static class ScreenList implements Serializable {
        public String name;
        public String value;
    }
}
