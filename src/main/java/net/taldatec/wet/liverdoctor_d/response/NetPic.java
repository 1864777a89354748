/*
 * Holds one picture's id, url and path plus an int icon marker.
 */
package net.taldatec.wet.liverdoctor_d.response;

//网络图片类
public class NetPic {
	public String id;
	public String url;
	public String path;
	//0代表加号，1代表减号
	public int icon=0;
}
