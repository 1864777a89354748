package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;

/**
 * The answer to the clinic-state request: the clinic's switches, as in the login record.
 */
public class ClinicStatInfo implements Serializable {
    public String code;
    public String msg;
    public LoginInfo.Xiaozhan data;
}
