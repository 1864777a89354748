package net.taldatec.wet.liverdoctor_d.model.doctor;

import java.io.Serializable;

/**
 * A comment on a doctor-circle post; touser is set when it answers another comment.
 */
public class CommList implements Serializable {
    public String id;
    public String content;
    public String is_praise;
    public String praisecount;
    public User user;
    public Touser touser;
}
