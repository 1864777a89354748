package net.taldatec.wet.liverdoctor_d.model.doctor;

import java.io.Serializable;

/**
 * The doctor circle's new and unread message counts.
 */
public class Messages implements Serializable {
    public String snew;
    public String nnew;
    public String sunread;
    public String nunread;
}
