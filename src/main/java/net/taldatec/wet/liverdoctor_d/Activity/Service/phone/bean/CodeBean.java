/*
 * Serializable holder for one public string field, CODE.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean;

import java.io.Serializable;

public class CodeBean implements Serializable {
    public String CODE;
}
