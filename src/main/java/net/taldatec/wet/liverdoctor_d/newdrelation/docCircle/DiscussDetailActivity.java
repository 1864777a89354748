package net.taldatec.wet.liverdoctor_d.newdrelation.docCircle;

import net.taldatec.wet.liverdoctor_d.Activity.Service.DynamicDtaileRealNameActivity;

/**
 * A case discussion of the doctor circle (a post whose source is "4"): the same post detail as a
 * real-name post, from the same extras (dynamicid, type, flag).
 */
public class DiscussDetailActivity extends DynamicDtaileRealNameActivity {
}
