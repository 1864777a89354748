/*
 * Request carrying DOCTOR_ID, QUESTION_ID, GID and USER_ID as plain strings.
 */
package net.taldatec.wet.liverdoctor_d.Activity.req;

public class DrugTuijianReq extends BaseReq {

    public String DOCTOR_ID;
    public String QUESTION_ID;
    public String GID;
    public String USER_ID;
}
