/*
 * Turns reply text into a code/msg map, a PersonInfo holding a Data record, or a BookBaseInfo read
 * by Gson. Each parser swaps malformed text for an empty JSON object or a default object instead
 * of throwing, so callers get a non-null result and check its code. R_personinfo writes straight
 * into the Data that every PersonInfo creates for itself, which is why Data needs no setter on
 * PersonInfo.
 */
package net.taldatec.wet.liverdoctor_d.tools;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.taldatec.wet.liverdoctor_d.model.BookBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Hand-written parsers of the replies of the older doctor server ({"code":..,"msg":..,...}).
 */
public class ResolveJson {

    /**
     * The reply's "code" and "msg" ("" where absent). A reply that is no JSON object gives
     * code "" and the parse error as msg.
     */
    public static HashMap<String, String> R_Action(String json) {
        // A new map on each call, so callers can keep or change it.
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject o = new JSONObject(json);
            // optString gives "" for an absent key and text for a number, so a code of 0 comes
            // back as "0".
            map.put("code", o.optString("code"));
            map.put("msg", o.optString("msg"));
        } catch (JSONException e) {
            // An empty code separates a reply that can't be parsed from any code the server sends;
            // msg then carries the parser's message.
            map.put("code", "");
            map.put("msg", e.getMessage());
        }
        return map;
    }

    /**
     * The doctor's profile of the "info" reply:
     * {"code":"0","honor":..,"fengcai":..,"data":{"photo":..,"profess_job":..,...}}.
     * A reply that is no JSON object gives a profile with code "" and empty fields.
     */
    public static PersonInfo R_personinfo(String json) {
        PersonInfo info = new PersonInfo();
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (JSONException e) {
            // The bad text is logged and replaced by an empty object, so every lookup below gives
            // "" instead of failing.
            e.printStackTrace();
            o = new JSONObject();
        }
        info.code = o.optString("code");
        info.honor = o.optString("honor");
        info.fengcai = o.optString("fengcai");
        // optJSONObject is null when "data" is missing or is not an object, such as a string or an
        // array; an empty object then leaves every Data field "".
        JSONObject d = o.optJSONObject("data");
        if (d == null) {
            d = new JSONObject();
        }
        // data is final and created with the PersonInfo, so its fields are set in place.
        Data data = info.data;
        data.photo = d.optString("photo");
        data.profess_job_id = d.optString("profess_job_id");
        data.profess_job = d.optString("profess_job");
        data.job = d.optString("job");
        data.hospital = d.optString("hospital");
        data.special = d.optString("special");
        data.subject_id = d.optString("subject_id");
        data.subject = d.optString("subject");
        data.subject2_id = d.optString("subject2_id");
        data.subject2 = d.optString("subject2");
        data.synopsis = d.optString("synopsis");
        return info;
    }

    /**
     * An article's state for the doctor ({"code":..,"msg":..,"list":{"iscollection":..,"ispraise":..}}).
     * A reply that is no JSON object gives code "" and an empty state.
     */
    public static BookBaseInfo R_Consult_Book(String json) {
        BookBaseInfo info = null;
        try {
            // Gson throws JsonSyntaxException on malformed text and returns null for null or empty
            // text; both end in the default object below.
            info = new Gson().fromJson(json, BookBaseInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = new BookBaseInfo();
            // The same empty code R_Action gives, so callers test failure one way.
            info.setCode("");
        }
        if (info.getList() == null) {
            // A missing "list" gets a default BookState, so callers can read the state without a
            // null check.
            info.setList(new BookBaseInfo.BookState());
        }
        return info;
    }

    /** The doctor's profile (DPApplication.perInfo): honours and style beside the record. */
    public static class PersonInfo implements Serializable {
        /**
         * Set only by R_personinfo, which can reach it inside this class; there is no setter.
         */
        private String code;
        private String honor;
        private String fengcai;
        /**
         * Final and built with the profile, so a PersonInfo always has a Data even when the reply
         * had none.
         */
        private final Data data = new Data();

        public String getCode() { return code; }
        public String getHonor() { return honor; }
        public void setHonor(String honor) { this.honor = honor; }
        public String getFengcai() { return fengcai; }
        public void setFengcai(String fengcai) { this.fengcai = fengcai; }
        public Data getData() { return data; }
    }

    /** The doctor's record: photo, practice type, title, hospital, speciality, departments, résumé. */
    public static class Data implements Serializable {
        private String photo;
        private String profess_job_id;
        private String profess_job;
        private String job;
        private String hospital;
        private String special;
        private String subject_id;
        private String subject;
        private String subject2_id;
        private String subject2;
        private String synopsis;

        public String getPhoto() { return photo; }
        public void setPhoto(String photo) { this.photo = photo; }
        public String getProfess_job_id() { return profess_job_id; }
        public void setProfess_job_id(String profess_job_id) { this.profess_job_id = profess_job_id; }
        public String getProfess_job() { return profess_job; }
        public void setProfess_job(String profess_job) { this.profess_job = profess_job; }
        public String getJob() { return job; }
        public void setJob(String job) { this.job = job; }
        public String getHospital() { return hospital; }
        public void setHospital(String hospital) { this.hospital = hospital; }
        public String getSpecial() { return special; }
        public void setSpecial(String special) { this.special = special; }
        public String getSubject_id() { return subject_id; }
        public void setSubject_id(String subject_id) { this.subject_id = subject_id; }
        public String getSubject() { return subject; }
        public void setSubject(String subject) { this.subject = subject; }
        public String getSubject2_id() { return subject2_id; }
        public void setSubject2_id(String subject2_id) { this.subject2_id = subject2_id; }
        public String getSubject2() { return subject2; }
        public void setSubject2(String subject2) { this.subject2 = subject2; }
        public String getSynopsis() { return synopsis; }
        public void setSynopsis(String synopsis) { this.synopsis = synopsis; }
    }
}
