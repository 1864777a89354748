/*
 * BaseBean subclass that adds only a PATH string.
 */
package net.taldatec.wet.liverdoctor_d.response;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class UploadVoiceResponse extends BaseBean {

    public String PATH;
}
