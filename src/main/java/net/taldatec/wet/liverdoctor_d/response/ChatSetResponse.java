/*
 * Holds a reply of code and msg whose data has two string settings, istop and issend, read as text
 * rather than booleans.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class ChatSetResponse implements Serializable{

    /**
     * code : 0
     * msg : api firend success
     * data : {"istop":"1","issend":"0"}
     */

    public String code;
    public String msg;
    public ChatSetData data;

    public static class ChatSetData implements Serializable{
        public String istop;
        public String issend;

    }
}
