/*
 * Holds a list of advert records, each carrying only string fields, among them an image path and a
 * URL path.
 */
package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;
import java.util.List;

public class AdvertList implements Serializable {

    public List<Advert> RESULT;

    public static class Advert implements Serializable{
        public String ID;
        public String SEQ;
        public String IMGPATH;
        public String URLPATH;
        public String MSGTYPE;
        public String STATUS;
        public String XJDATE;
    }
}
