package net.taldatec.wet.liverdoctor_d.Activity;

import net.taldatec.wet.liverdoctor_d.model.followList.IsFollowData;

/**
 * The answer to an SMS-code request: the {code, msg} status of IsFollowData.
 */
public class MsgBean extends IsFollowData {
}
