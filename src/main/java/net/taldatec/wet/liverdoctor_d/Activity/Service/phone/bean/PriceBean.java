/*
 * Serializable holder of four public string fields; PRICE is kept as a String, not a number.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean;

import java.io.Serializable;

public class PriceBean implements Serializable {
    public String LEN_SERVICE;
    public String PRICE;
    public String LEN_SERVICE_VAL;
    public String ID;
}
