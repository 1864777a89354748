package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import net.taldatec.wet.liverdoctor_d.Activity.Service.SeePicActivty;
import net.taldatec.wet.liverdoctor_d.response.ChartResponse;

/**
 * The chat's picture viewer (ChartAdapter.imageBrower): the same extras as SeePicActivty, but
 * "imgs" holds the chat's picture messages, each showing its image.
 */
public class SeePicActivity extends SeePicActivty {

    @Override
    protected String urlOf(Object item) {
        return ((ChartResponse.ChartMsg) item).image;
    }
}
