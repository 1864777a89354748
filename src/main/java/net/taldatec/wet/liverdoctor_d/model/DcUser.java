/*
 * A user's profile kept as plain public strings, including nickname, photo, real name, hospital,
 * job and a biography.
 */
package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;

public class DcUser implements Serializable {

    public String id;
    public String nickname;
    public String photo;
    public String usertype;
    public String realname;
    public String hospital;
    public String subject;
    public String job;
    public String synopsis; //个人简介
}
