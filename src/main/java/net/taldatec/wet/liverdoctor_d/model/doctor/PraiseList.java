/*
 * Serializable record of one praising user, read through public fields or getters; only the photo
 * has a setter.
 */
package net.taldatec.wet.liverdoctor_d.model.doctor;

import java.io.Serializable;

/**
 * A user who praised a doctor-circle post.
 */
public class PraiseList implements Serializable {
    public String userid;
    public String nickname;
    public String photo;

    public String getUserid() {
        return userid;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
