/*
 * Holds a server reply for a file download: a result code and description, with RESULTLIST.RESULT
 * carrying one file's size, URL, type, article id and creation time.
 */
package net.taldatec.wet.liverdoctor_d.model.wenxian;

import java.io.Serializable;

public class DownLoadBean implements Serializable {
	public String RESULTCODE;
	public String DESCRIPTION;
	public DownLoads RESULTLIST;

	/**
	 * The nested classes are Serializable too, so the whole reply can be serialized as one object.
	 */
	public static class DownLoads implements Serializable{
		public FileMsg RESULT;

		public static class FileMsg implements Serializable{
			public String FILE_SIZE;
			public String URL;
			public String TYPE;
			public String ARTICLEID;
			public String CREATE_TIME;
		}
	}
}
