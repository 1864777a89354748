/*
 * One content entry with links, a title, counts and collection flags as strings, plus a selection
 * flag and a database key.
 */
package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;

public class ItemList implements Serializable {

	public String id;
	public String url;
	public String title;
	public String colle;
	public String praise;
	public String image;
	public String createtime;
	public String downloadurl;
	public String iscollection;
	public String msg_iscollection;
	public String lid;
	/**
	 * The only boolean field, defaulting to false.
	 */
	public boolean isSeclect;
	public String collectiontime;
	public String filesize;
	public String total;
	public String source;
	
	
	public String DBID;//数据库记录sql语句的系统主键
}
