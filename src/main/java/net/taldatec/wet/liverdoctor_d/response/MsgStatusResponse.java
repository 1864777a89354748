/*
 * Extends BaseBean with chat fields. istop and disturb are ints, so they are 0 when unset.
 */
package net.taldatec.wet.liverdoctor_d.response;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class MsgStatusResponse extends BaseBean {
    public String chatname;
    public String chatid;
    public String creator_id;
    public int istop;
    public int disturb;
}
