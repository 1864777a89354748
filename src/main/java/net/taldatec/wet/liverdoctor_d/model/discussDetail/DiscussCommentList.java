package net.taldatec.wet.liverdoctor_d.model.discussDetail;

import net.taldatec.wet.liverdoctor_d.model.doctor.CommList;

/**
 * A comment of a case discussion: the same record as a doctor-circle comment.
 */
public class DiscussCommentList extends CommList {
}
