/*
 * Response for the not-real-name circle feed: an int code, a message, a list of post items and a
 * Messages block.
 */
package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoctorCirclrNotNameBean  implements Serializable {

    /**
	 * 未实名认证
	 */
	private static final long serialVersionUID = 1L;
	public int code;
	public String msg;
	public List<NotRealNameItem> list;
	 /**
	  * Non-static inner class, so Java serialization of an item also writes its enclosing bean;
	  * counts and is_praise are strings, and imgs is a list of strings.
	  */
	 public class NotRealNameItem  implements Serializable {
		 public String id;
		 public String userid;
		 public String subject;
		 public String hospital;
		 public String nickname;
		 public String type;
		 public String content;
		 public ArrayList<String> imgs;
		 public String commentNum;
		 public String praiseNum;
		 public String createtime;
		 public String userphoto;
		 public String is_praise;
		 public String level;
	 }
	 public Messages message;
	 /**
	  * A separate type from the same-named class in DoctorCirclrRealNameBean, although both have
	  * the same four string fields.
	  */
	 public class Messages  implements Serializable{
		 public String snew;
		 public String nnew;
		 public String sunread;
		 public String nunread;
	 }
}
