/*
 * Stand-in for the old Sina Weibo share SDK (the served 11.x has another API): the receivers of
 * Weibo's answers.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
