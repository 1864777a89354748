/*
 * Stand-in for the old Sina Weibo share SDK (the served 11.x has another API): nothing is shared by
 * itself here. A request goes to the Weibo app only when one is installed, and an answer reaches
 * the app's handler only through an intent that carries it (BaseResponse.KEY_ERR_CODE), as Weibo
 * would send it.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(context.getApplicationContext(), appKey);
    }

    private static class Api implements IWeiboShareAPI {

        private final Context context;
        private final String appKey;

        Api(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            return isWeiboAppInstalled();
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return context.getPackageManager().getLaunchIntentForPackage(WEIBO_PACKAGE) != null;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || intent.getExtras() == null
                    || !intent.getExtras().containsKey(BaseResponse.KEY_ERR_CODE)) {
                return false;
            }
            response.onResponse(new BaseResponse(intent.getExtras()));
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(WEIBO_PACKAGE);
            if (intent == null) {
                return false;
            }
            intent.putExtra("_weibo_appkey", appKey)
                    .putExtra("_weibo_transaction", request.transaction)
                    .putExtra("_weibo_text", request.multiMessage.textObject.text)
                    .putExtra("_weibo_image", request.multiMessage.imageObject.image);
            activity.startActivity(intent);
            return true;
        }
    }
}
