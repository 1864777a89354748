/*
 * Code/data/msg envelope in which data.list holds a single VoiceList with one path string, so the
 * path is reached as data.list.path.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class VoiceResponse implements Serializable {

    public String code;
    public Voice data;
    public String msg;

    public static class Voice implements Serializable {

        public VoiceList list;
    }

    public static class VoiceList implements Serializable {

        public String path;
    }
}
