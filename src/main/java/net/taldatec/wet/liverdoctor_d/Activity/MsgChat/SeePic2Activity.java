package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.SeePicActivty;
import net.taldatec.wet.liverdoctor_d.response.QuestionRecordResponse.QuestionRecordList;

/**
 * The question chat's picture viewer (ChatActivity.imageBrower): "imgs" holds the question's
 * records that have pictures and "curentItem" the index of the tapped record. A record's image
 * may name several pictures separated by commas; each gets a page, and the viewer starts at the
 * first picture of the tapped record.
 */
public class SeePic2Activity extends SeePicActivty {

    /** For each record, the page of its first picture. */
    private int[] firstPage = new int[0];

    @Override
    @SuppressWarnings("unchecked")
    protected List<?> readImages(Intent intent) {
        List<QuestionRecordList> records = (List<QuestionRecordList>) intent.getSerializableExtra("imgs");
        ArrayList<String> urls = new ArrayList<String>();
        if (records == null) {
            return urls;
        }
        firstPage = new int[records.size()];
        for (int i = 0; i < records.size(); i++) {
            firstPage[i] = urls.size();
            String image = records.get(i).image;
            if (image != null) {
                for (String url : image.split(",")) {
                    if (url.length() > 0) {
                        urls.add(url);
                    }
                }
            }
        }
        return urls;
    }

    @Override
    protected int readStart(Intent intent) {
        int record = super.readStart(intent);
        return record >= 0 && record < firstPage.length ? firstPage[record] : 0;
    }
}
