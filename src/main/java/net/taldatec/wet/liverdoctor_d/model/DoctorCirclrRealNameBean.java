/*
 * Response for the real-name circle feed: an int code, a message, a list of posts and a Messages
 * block. Each post has the same fields as the not-real-name item and adds a comment list and a
 * praise list. Every class here is a non-static inner class, so serializing a nested object also
 * writes every enclosing object.
 */
package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoctorCirclrRealNameBean  implements Serializable {

    /**
	 * 实名认证
	 */
	private static final long serialVersionUID = 1L;
	public int code;
	public String msg;
	public List<RealNameItem> list;
	public Messages message;
	 public class RealNameItem  implements Serializable {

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
		 /**
		  * Each CommList entry has its own id and content plus two user snapshots, user and
		  * touser.
		  */
		 public ArrayList<CommList> commlist;

		public class CommList   implements Serializable {
			 public String id;
			 public User user;
			 public Touser touser;
			 public String content;

			 /**
			  * Touser and User have identical fields but are distinct types and cannot be assigned
			  * to each other.
			  */
			 public class Touser   implements Serializable {
				 public String userid;
				 public String nickname;
				 public String hospital;
				 public String subject;
				 public String photo;
			 }
			 public class User   implements Serializable {
				 public String userid;
				 public String nickname;
				 public String hospital;
				 public String subject;
				 public String photo;
			 }
		 }
		 /**
		  * Praise entries keep only userid and nickname, without photo or hospital.
		  */
		 public ArrayList<PraiseList> praiselist;
		 public class PraiseList   implements Serializable {
			 public String userid;
			 public String nickname;
		}

	 }
	 
	 
	 
	 public class Messages  implements Serializable{
		 public String snew;
		 public String nnew;
		 public String sunread;
		 public String nunread;
	 }
}
