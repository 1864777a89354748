/*
 * Serializable holder of four public string fields; there are no accessors, and unset fields are
 * null.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean;

import java.io.Serializable;

public class MoneyBean implements Serializable {
    public String gold;
    public String DJMONEY;
    public String YEMONEY;
    public String KYMONEY;
}
