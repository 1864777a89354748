/*
 * Response with code and msg whose payload nests twice: the data field is a Data object, and its
 * own data list holds DataList entries.
 */
package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionBean implements Serializable {

    public String code;
    public String msg;
    public Data data;

    public class Data implements Serializable {
        public ArrayList<DataList> data;
        /**
         * more sits at the Data level, once per response, not in each entry.
         */
        public String more;

        public class DataList implements Serializable {
            public String title;
            public String content;
            public String id;
            public String createtime;
        }
    }
}
