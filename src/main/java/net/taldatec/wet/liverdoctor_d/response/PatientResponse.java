/*
 * Holds a patient-list reply: data gives the servered, total and newpatient counts as Strings plus
 * a list of PatientList rows.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;
import java.util.List;

public class PatientResponse implements Serializable {
    public String code;
    public String msg;
    public Patient data;

    public static class Patient implements Serializable {
        public String servered;
        public String total;
        public String newpatient;// 新患者数量
        public List<PatientList> list;
    }

    /**
     * The chat, source, hassend and history codes are Strings, so they must be compared as text,
     * for example chat.equals("10") for a pending request, not as numbers.
     */
    public static class PatientList implements Serializable {
        public String id;
        public String rn;
        public String patient_id;
        public String realname;
        public String age;
        public String sex;
        public String photo;
        public String last_updatetime;
        public String chat;// -1.未通过，1.已同意，10.待处理，2.已停用
        public String source;// 来源 1. 一见钟情 10.在线开方 20. 推荐患者
        public String groupname;// 组名
        public String groupid;// 组id
        public String hassend;// 是否可以发送：1：可发送 ；0：待处理 ；
        public String mobile;// 手机号
        public String history;//3.主动加我 2.我已过期
    }
}
