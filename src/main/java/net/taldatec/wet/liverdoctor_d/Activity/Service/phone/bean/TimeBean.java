/*
 * Serializable CODE/VALUE pair; TalkTimeDialog lists these and returns the one tapped.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean;

import java.io.Serializable;

public class TimeBean implements Serializable {
    public String CODE;
    public String VALUE;
}
