/*
 * Code/data/msg envelope whose data holds one ServiceStatus: a did, start and end times, and three
 * service values, all stored as strings and not parsed here.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class ServiceStatusResponse implements Serializable {

    public String code;
    public ServiceStatus data;
    public String msg;

    public static class ServiceStatus implements Serializable {

        public String did;
        public String endtime;
        public String phone_doctor;
        public String photo_doctor;
        public String private_doctor;
        public String starttime;
    }
}
