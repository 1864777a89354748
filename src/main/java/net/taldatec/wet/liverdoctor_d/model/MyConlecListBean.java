/*
 * Response wrapping a list of ItemList entries with a code, a msg and a total, all as strings.
 */
package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyConlecListBean implements Serializable {
	public String code;
	public String msg;
	public ArrayList<ItemList> list;
	public String total;
	
}
