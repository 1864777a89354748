/*
 * Groups the forced and regular update version strings with an address; versions are kept as
 * strings, not numbers.
 */
package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;

public class UpdateBean implements Serializable {

    //强制更新版本
    public String LAST_FORCE_DOCTOR_VERSION;
    //更新版本
    public String LAST_DOCTOR_VERSION;
    //当前最新版本Url
    public String URL_DOCTOR_ADDR;
}
