package net.taldatec.wet.liverdoctor_d.model.wenxian;

import java.io.Serializable;

/**
 * Holds a server reply whose result list is one plain string.
 */
public class WxBean implements Serializable {
	public String RESULTCODE;
	public String RESULTLIST;
	public String DESCRIPTION;
	public int SC;
}
