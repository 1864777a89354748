package net.taldatec.wet.liverdoctor_d.model.doctor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A further page of a post's comments.
 */
public class MoreMessage implements Serializable {
    public String code;
    public String msg;
    public Messages message;
    public ArrayList<CommList> list;
}
