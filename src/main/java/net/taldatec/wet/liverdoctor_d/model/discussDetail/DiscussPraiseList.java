package net.taldatec.wet.liverdoctor_d.model.discussDetail;

import net.taldatec.wet.liverdoctor_d.model.doctor.PraiseList;

/**
 * A user who praised a case discussion: the same record as a doctor-circle praise.
 */
public class DiscussPraiseList extends PraiseList {
}
