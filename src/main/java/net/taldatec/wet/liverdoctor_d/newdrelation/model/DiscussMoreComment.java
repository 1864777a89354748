/*
 * Holds a discussion comment response as public fields: code and msg, a message, a user, and a
 * comment list that starts empty rather than null.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.model;

import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.model.discussDetail.DiscussCommentList;
import net.taldatec.wet.liverdoctor_d.model.doctor.Messages;
import net.taldatec.wet.liverdoctor_d.model.doctor.User;

public class DiscussMoreComment {

        public String code;
        public String msg;
        public Messages message;
        public ArrayList<DiscussCommentList> list = new ArrayList<DiscussCommentList>();
        public User user;



}
