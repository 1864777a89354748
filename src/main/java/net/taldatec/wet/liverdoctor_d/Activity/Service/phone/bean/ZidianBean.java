/*
 * Serializable CODE/VALUE pair of public strings, shaped the same as TimeBean.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean;

import java.io.Serializable;

public class ZidianBean implements Serializable{
    public String CODE ;
    public String VALUE ;
}
