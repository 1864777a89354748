/*
 * Serializable record of a comment's author; Touser extends it unchanged, so the answered user has
 * these same fields.
 */
package net.taldatec.wet.liverdoctor_d.model.doctor;

import java.io.Serializable;

/**
 * The author of a doctor-circle comment.
 */
public class User implements Serializable {
    public String userid;
    public String nickname;
    public String photo;
    public String hospital;
    public String subject;
    public String job;
    public String department;
}
