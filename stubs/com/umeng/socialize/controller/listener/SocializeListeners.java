/*
 * Stand-in for the old Umeng social share SDK (4.x/5.x API, not served): the share listeners.
 */
package com.umeng.socialize.controller.listener;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    /** Runs when a custom platform of the share panel is clicked. */
    public interface OnSnsPlatformClickListener {
        void onClick(Context context, SocializeEntity entity, SnsPostListener listener);
    }

    /** The listener of a share: told the platform's answer (StatusCode.ST_CODE_SUCCESSED or another code). */
    public interface SnsPostListener {
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
