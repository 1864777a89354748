/*
 * Serializable base request carrying the operation type shared by subclasses.
 */
package net.taldatec.wet.liverdoctor_d.Activity.req;

import java.io.Serializable;

public class BaseReq implements Serializable {

    public String OPERATE_TYPE;


}
