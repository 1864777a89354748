/*
 * APK update metadata: names, an int version code, a version name, a description, a download URL,
 * a size and an isupdate int.
 */
package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;

public class UpDataInfo implements Serializable {
	
	public String apkname;
	public String appname;	
	public int isupdate;
	public int versioncode;
	public String versionname;
	public String description;
	public String apkurl;
	public int size;
	public String type;
}
