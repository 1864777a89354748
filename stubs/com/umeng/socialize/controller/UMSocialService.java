/*
 * Stand-in for the old Umeng social share SDK (4.x/5.x API, not served): a share service: the
 * panel's platforms and the content shared to each platform. Nothing is shared by itself here: a
 * share goes to the platform's app only when one is installed, and the platform's answer reaches
 * the share's listener only through a broadcast that carries it (KEY_TRANSACTION, KEY_CODE, sent
 * to the action under KEY_ANSWER_ACTION), as that app would send it.
 */
package com.umeng.socialize.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {

    /** Extras of the intent that hands a share to the platform's app, and of its answer. */
    public static final String KEY_TRANSACTION = "_umeng_transaction";
    public static final String KEY_ANSWER_ACTION = "_umeng_answer_action";
    public static final String KEY_CODE = "_umeng_code";

    /** The code told when the platform's app is missing, nothing was set up for it, or its answer has no code. */
    private static final int NO_ANSWER = -1;

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> media = new EnumMap<>(SHARE_MEDIA.class);

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** Sets the content shared to the content's own platform, replacing the earlier one. */
    public void setShareMedia(BaseShareContent content) {
        media.put(content.platform, content);
    }

    /**
     * Hands the content set for the platform to the app of the handler added for it; the listener
     * is told the app's answer, or at once when there is no content, handler or app.
     */
    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        final SocializeEntity entity = new SocializeEntity(descriptor);
        BaseShareContent content = media.get(platform);
        Intent app = content == null ? null : UMSsoHandler.openApp(context, platform);
        if (app == null) {
            listener.onComplete(platform, NO_ANSWER, entity);
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String transaction = platform.name() + "-" + System.nanoTime();
        String answerAction = appContext.getPackageName() + ".umeng.SHARE_ANSWER";
        BroadcastReceiver answer = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (!transaction.equals(intent.getStringExtra(KEY_TRANSACTION))) {
                    return;
                }
                appContext.unregisterReceiver(this);
                listener.onComplete(platform, intent.getIntExtra(KEY_CODE, NO_ANSWER), entity);
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(answer, new IntentFilter(answerAction), Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(answer, new IntentFilter(answerAction));
        }
        context.startActivity(content.putInto(app)
                .putExtra(KEY_TRANSACTION, transaction)
                .putExtra(KEY_ANSWER_ACTION, answerAction));
    }
}
