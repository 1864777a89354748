/*
 * Code/data/msg envelope whose data splits into two separate lists: queslist of id/title pairs and
 * servicelist of img/name/value entries.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class ServiceCenterResponse implements Serializable {

    public String code;
    public ServiceCenterData data;
    public String msg;

    /**
     * Neither list has an initializer, so each is null until assigned.
     */
    public static class ServiceCenterData implements Serializable {
        public List<QuesList> queslist;
        public List<ServiceList> servicelist;

    }

    public static class QuesList implements Serializable {

        public String id;
        public String title;
    }

    public static class ServiceList implements Serializable {

        public String img;
        public String name;
        public String value;
    }
}
