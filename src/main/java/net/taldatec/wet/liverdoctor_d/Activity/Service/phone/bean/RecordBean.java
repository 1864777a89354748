/*
 * Serializable holder of five public string fields that are read and written directly, with no
 * accessors.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean;

import java.io.Serializable;

public class RecordBean implements Serializable {
    public String RN;
    public String CREATETIME;
    public String MONEY;
    public String CTYPE;
    public String STYPE;
}
