/*
 * Holds a reply whose data wraps one code string, kept apart from the top-level code field.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class InviteCodeResponse implements Serializable {
    public String code;
    public String msg;
    public InviteCodeData data;

    public static class InviteCodeData implements Serializable {
        public String code;
    }
}
