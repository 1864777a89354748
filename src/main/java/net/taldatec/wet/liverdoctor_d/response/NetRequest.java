/*
 * Uploads an image by posting a JSON body with OPERATE_TYPE, NAME and IMAGE keys to
 * CommonUrl.NET_URL through a new FinalHttp, where IMAGE holds the Base64 text of the bytes. The
 * two upImg overloads differ only in where the bytes and NAME come from. Both return void, so
 * results reach the caller only through the AjaxCallBack.
 */
package net.taldatec.wet.liverdoctor_d.response;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest {
	
	public static void upImg(Bitmap bm,AjaxCallBack<String> b){
		JSONObject json = new JSONObject ();

		try {
			// A JSONException here is printed and swallowed, so the post still goes out with
			// whatever keys were already set.
			json.put("OPERATE_TYPE", "00");
			json.put("NAME", "jpg");
			json.put("IMAGE", FileToBase64Str(BitmapUtil.bitmap2Bytes(bm)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AjaxParams p = new AjaxParams();
		p.puts(json.toString());
		FinalHttp f = new FinalHttp();
		f.post(CommonUrl.NET_URL, p, b);
	}
	
	public static void upImg(File file,AjaxCallBack<String> b){
		String path = file.getName();
		
		JSONObject json = new JSONObject ();
		
		try {
			json.put("OPERATE_TYPE", "00");
			// NAME is the text after the last dot, so "scan.png" gives "png". With no dot,
			// lastIndexOf returns -1, so the whole name is sent.
			json.put("NAME", path.substring(path.lastIndexOf(".")+1));
			// A failed read makes getBytes return null, and put with a null value leaves IMAGE out
			// of the body.
			json.put("IMAGE", getBytes(file));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		AjaxParams p = new AjaxParams();
		p.puts(json.toString());
		FinalHttp f = new FinalHttp();
		f.post(CommonUrl.NET_URL, p, b);
	}
	public static String FileToBase64Str(byte[] file1){
		String str=Base64.encodeToString(file1,Base64.DEFAULT);
		return str;
	}
	/**
	 * Returns the whole file as Base64 text, read in 1000-byte chunks, or null when opening or
	 * reading fails.
	 */
	public static String getBytes(File file){
	    byte[] buffer = null;
	    FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		    ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
		    byte[] b = new byte[1000];
		    int n;
		    
		    while ((n = fis.read(b)) != -1) {
		        bos.write(b, 0, n);
		    }
		    fis.close();
		    bos.close();
		    buffer = bos.toByteArray();
		    
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	    return buffer == null ? null : FileToBase64Str(buffer);
	}
}
