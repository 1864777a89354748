/*
 * On each broadcast, reads the qid extra and shows a QuestionDialog. When the dialog's back
 * callback fires, it opens QueDeatilActivity with that same qid. onReceive returns right after
 * show(), so the activity launch happens later, from the callback, using the captured context and
 * qid.
 */
package net.taldatec.wet.liverdoctor_d.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.taldatec.wet.liverdoctor_d.Activity.Service.QueDeatilActivity;
import net.taldatec.wet.liverdoctor_d.widget.QuestionDialog;

public class QueReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // qid is final so the anonymous listener below can capture it and pass it on later.
        final String qid = intent.getExtras().getString("qid");

        QuestionDialog questionDialog = new QuestionDialog(context, new QuestionDialog.OnBackListener() {
            @Override
            public void back() {
                Intent intent1 = new Intent();
                intent1.setClass(context, QueDeatilActivity.class);
                intent1.putExtra("qid", qid);
                // A receiver's context is no Activity: the screen needs a task of its own.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        });
        questionDialog.show();
    }
}
