/*
 * BaseBean subclass adding three strings for a video, its thumbnail and the thumbnail's id.
 */
package net.taldatec.wet.liverdoctor_d.response;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class UploadVideoResponse extends BaseBean {

    public String video_Thumb;
    public String video;
    public String video_Thumb_id;
}
