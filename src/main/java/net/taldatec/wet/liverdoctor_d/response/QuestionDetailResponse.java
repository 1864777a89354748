/*
 * Holds a reply whose data wraps a single QuestionDetailBase under base.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class QuestionDetailResponse implements Serializable {
	public String code;
	public String msg;
	public QuestionDetail data;
	public static class QuestionDetail implements Serializable {
		public QuestionDetailBase base;
	}
	/**
	 * create_time and createtime are separate fields, and imagelist is one String rather than a
	 * list. Every field is a String and stays null when unset.
	 */
	public static class QuestionDetailBase implements Serializable {
		public String id;
		public String  patient_id;
		public String title;
		public String chatid;
		public String doctor_id;
		public String create_time;
		public String status;
		public String tags;
		public String createtime;
		public String photo_type; //照片类型
		public String doctorname;
		public String userheadimg;
		public String imagelist;
		public String doctorimg;
		public String hospital_name;
		public String jobtitle;
		public String username;
		public String score;
		public String sex;
		public String age;
		public String is_answer;
		public String sendrecord;
		public String replytime;
		public String sl;
	}
	
}
