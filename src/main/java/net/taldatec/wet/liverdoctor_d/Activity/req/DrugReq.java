/*
 * Request carrying a user id, question id and role string.
 */
package net.taldatec.wet.liverdoctor_d.Activity.req;

public class DrugReq extends BaseReq {

    public String USER_ID;

    /**
     * 问题id
     */
    public String QUESTION_ID;

    public String ROLE;
}
