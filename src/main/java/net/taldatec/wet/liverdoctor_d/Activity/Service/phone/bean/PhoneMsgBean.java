/*
 * Serializable holder of three public string fields: JT_PHONE, STARTTIME and ENDTIME.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean;

import java.io.Serializable;

public class PhoneMsgBean  implements Serializable {
    public String JT_PHONE;
    public String STARTTIME;
    public String ENDTIME;
}
