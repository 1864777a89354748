package net.taldatec.wet.liverdoctor_d.model.followList;

import java.io.Serializable;

/**
 * A status answer {code, msg}: code "0" is success, msg is the text to show.
 */
public class IsFollowData implements Serializable {
    public String code;
    public String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
