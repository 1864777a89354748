/*
 * Holds a list of Huodong records, which match advert entries but add ROLE, GUIZE and an int
 * COUNT.
 */
package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;
import java.util.List;

public class HuodongBean implements Serializable {
	
	public List<Huodong> RESULT;
	
	public static class Huodong implements Serializable {
		public String ID;
		public String SEQ;
		public String IMGPATH;
		public String URLPATH;
		public String STATUS;
		public String ROLE;
		/**
		 * This is the only numeric field, so a Java default of 0 applies when it is never set.
		 */
		public int COUNT;
		public String GUIZE;
	}
}
