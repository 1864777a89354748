/*
 * Serializable record of one doctor-circle post, read through public fields; RealNameItem extends
 * it with comments and praises.
 */
package net.taldatec.wet.liverdoctor_d.model.doctor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A doctor-circle post.
 */
public class NotRealNameItem implements Serializable {
    public String id;
    public String userid;
    public String subject;
    public String hospital;
    public String nickname;
    public String type;
    public String content;
    public ArrayList<String> imgs;
    /**
     * Counts are strings, so a caller must parse them before any arithmetic, and a null or
     * non-numeric value fails there.
     */
    public String commentNum;
    public String praiseNum;
    public String createtime;
    public String userphoto;
    public String is_praise;
    public String level;
}
