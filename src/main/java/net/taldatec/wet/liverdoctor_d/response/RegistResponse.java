/*
 * Code/data/msg envelope whose data carries only a doctorid string; nothing is checked or derived
 * here.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class RegistResponse implements Serializable {

    public String code;
    public Regist data;
    public String msg;

    public static class Regist implements Serializable {

        public String doctorid;
    }
}
