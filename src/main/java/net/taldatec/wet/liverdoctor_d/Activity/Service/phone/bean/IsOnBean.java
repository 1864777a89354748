/*
 * Serializable holder of six public string fields in PHONE_/PRIVATE_ pairs; any field left unset
 * stays null.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean;

import java.io.Serializable;

public class IsOnBean implements Serializable {
    public String PHONE_DOCTOR;
    public String PRIVATE_DOCTOR;
    public String PHONE_ISLIST;
    public String PRIVATE_ISLIST;
    public String PHONE_ISSET;
    public String PRIVATE_ISSET;

}
