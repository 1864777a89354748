package net.taldatec.wet.liverdoctor_d.model.doctor;

import java.util.ArrayList;

/**
 * A real-name doctor-circle post, with its comments and praises.
 */
public class RealNameItem extends NotRealNameItem {
    public ArrayList<CommList> commlist;
    public ArrayList<PraiseList> praiselist;
}
