package net.taldatec.wet.liverdoctor_d.model.doctor;

import java.io.Serializable;

/**
 * The shared page a doctor-circle post carries: image (a full URL or a path under
 * CommonUrl.BASE_DOWN_URL), link and title.
 */
public class Share implements Serializable {
    public String share_img;
    public String share_link;
    public String share_title;

    public String getShare_img() {
        return share_img;
    }

    public String getShare_title() {
        return share_title;
    }
}
