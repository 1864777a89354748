package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.SeePicActivty;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse;

/**
 * The viewer of the pictures attached to records, cases and feedback: "list" holds the uploaded
 * pictures (UploadPicData, shown from their PATH) and "statPosition" the int index to start at.
 */
public class Photo2Activity extends SeePicActivty {

    @Override
    protected List<?> readImages(Intent intent) {
        return (List<?>) intent.getSerializableExtra("list");
    }

    @Override
    protected int readStart(Intent intent) {
        return intent.getIntExtra("statPosition", 0);
    }

    @Override
    protected String urlOf(Object item) {
        return ((UploadPicResponse.UploadPicData) item).PATH;
    }
}
