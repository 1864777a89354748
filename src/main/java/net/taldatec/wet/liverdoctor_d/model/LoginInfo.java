package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;

/**
 * The logged-in doctor's record, read from the stored login answer {code, msg, data: {list: {...}}}
 * (the same answer as response.LoginResponse; the login screens keep its text under "login_info").
 * getData() gives the record itself, data.list.
 */
public class LoginInfo implements Serializable {
    public String code;
    public String msg;
    public LoginData data;

    public String getCode() {
        return code;
    }

    /** The doctor's record, or null when the answer holds none. */
    public Data getData() {
        return data == null ? null : data.list;
    }

    public static class LoginData implements Serializable {
        public Data list;
    }

    public static class Data implements Serializable {
        public String userid;
        public String token;
        public String status;
        public String doctorname;
        public String jobtitle;
        public String xywy_image;
        public String phone;
        public String subject;
        public String isdoctor;
        public String approveid;
        public String isjob;
        public Xiaozhan xiaozhan;

        /** The doctor's id. */
        public String getPid() {
            return userid;
        }

        public String getRealname() {
            return doctorname;
        }

        public String getJob() {
            return jobtitle;
        }

        public String getPhone() {
            return phone;
        }

        public String getSubjectName() {
            return subject;
        }

        public void setPhoto(String photo) {
            xywy_image = photo;
        }

        public void setIsdoctor(String isdoctor) {
            this.isdoctor = isdoctor;
        }

        public void setApproveid(String approveid) {
            this.approveid = approveid;
        }

        public void setIsjob(String isjob) {
            this.isjob = isjob;
        }

        /** The clinic's switches; null until the server has sent them. */
        public Xiaozhan getXiaozhan() {
            return xiaozhan;
        }
    }

    /**
     * The clinic's switches: yuyue (appointments: "1" under review, "2" settings, "3"/"-1"/"-2"/"5"
     * appointments), family (family doctor, "1" on), dati (the answering state), is_identified.
     */
    public static class Xiaozhan implements Serializable {
        public String yuyue;
        public String family;
        public String dati;
        public String is_identified;

        public String getYuyue() {
            return yuyue;
        }

        public String getFamily() {
            return family;
        }

        public String getDati() {
            return dati;
        }

        public String getIs_identified() {
            return is_identified;
        }
    }
}
