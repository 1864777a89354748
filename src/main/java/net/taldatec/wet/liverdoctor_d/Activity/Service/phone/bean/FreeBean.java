/*
 * Serializable holder with three public string fields that are set directly, without accessors.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean;

import java.io.Serializable;

public class FreeBean implements Serializable {
    public String MONEY;
    public String SJMONEY;
    public String SXF;
}
