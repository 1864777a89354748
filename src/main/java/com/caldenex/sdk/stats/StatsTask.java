/*
 * Carries one stats request to run on a worker thread. Each constructor stores the arguments it
 * needs and, in most cases, fixes the task type itself. run then sends the task by type to
 * MobileAgent, MobileAgent.prefsStore, or StatsNetworkSender. Any exception thrown while a task
 * runs is caught and dropped, so a failed task has no effect beyond what it had already done.
 */
package com.caldenex.sdk.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

/**
 * 一个数据请求Task
 */
final class StatsTask implements Runnable {
    private static String TAG = "ST";
    /**
     * Codes that run compares against type. The values 3, 4, 17, 19, 20 and 21 are compared
     * directly without a named constant, and 18 is set by three constructors.
     */
    private static final int ONRESUME_TASK_STATE = 1;
    private static final int ONPAUSE_TASK_STATE = 0;
    private static final int ONEVENTONCE = 5;
    private static final int ONSENDHISTORYDATA = 16;
    private static final int ONWEBPAGERSTART = 12;
    private static final int ONWEBPAGERSTART2 = 22;
    private static final int ONWEBPAGEREND = 13;
    private static final int ONWEBPAGEEND2 = 23;
    private static final int ONWEB_EVENT = 10;
    private static final int ONWEB_EVENTLABEL = 9;
    private static final int ON_EVENTDURATION = 7;
    private static final int ON_WEB_EVENTDURATION = 8;
    private static final int ON_WEBEVENT_MAP = 11;
    private static final int ONCLEARURLNAME = 14;

    /**
     * Held by reference, so the removals and clearing done in run change the caller's list.
     */
    private LinkedList pageStack;
    private Context mContext;
    private int type;
    private int mode;
    private String eventName;
    private Map params;
    private String label;
    private ArrayList historyFiles;
    /**
     * Event time in milliseconds, passed on to the page and session calls.
     */
    private long time;
    private long duration;

    StatsTask(String eventName, int type) {
        this.eventName = eventName;
        this.type = type;
    }

    StatsTask(Context context, String eventName, int type) {
        mContext = context;
        this.eventName = eventName;
        this.type = type;
    }

    /**
     * The type argument is not read: the task always sends history, with no file list, so
     * sendStoredHistory is used.
     */
    StatsTask(Context context, int type) {
        mContext = context;
        this.type = ONSENDHISTORYDATA;
    }

    /**
     * The type argument is not read: the task clears the given page stack.
     */
    StatsTask(LinkedList pageStack, int type) {
        this.pageStack = pageStack;
        this.type = ONCLEARURLNAME;
    }

    StatsTask(Context context, ArrayList historyFiles, int type) {
        mContext = context;
        this.historyFiles = historyFiles;
        this.type = ONSENDHISTORYDATA;
    }

    /**
     * The type argument is not read: the task ends the page on top of the stack.
     */
    StatsTask(Context context, LinkedList pageStack, int type) {
        mContext = context;
        this.pageStack = pageStack;
        this.type = ONWEBPAGEREND;
    }

    StatsTask(Context context, LinkedList pageStack, long eventTime, int type) {
        mContext = context;
        this.pageStack = pageStack;
        this.time = eventTime;
        this.type = ONWEBPAGEEND2;
    }

    StatsTask(Context context, String eventName, String label, int type) {
        mContext = context;
        this.eventName = eventName;
        this.label = label;
        this.type = ONWEB_EVENTLABEL;
    }

    StatsTask(Context context, String eventName, String label, long duration,
              int type) {
        mContext = context;
        this.eventName = eventName;
        this.label = label;
        this.duration = duration;
        this.type = ON_WEB_EVENTDURATION;
    }

    StatsTask(Context context, String eventName, Map params, int type) {
        mContext = context;
        this.eventName = eventName;
        this.params = params;
        this.type = ON_WEBEVENT_MAP;
    }

    StatsTask(Context context, String eventName, int mode, Map params,
              long duration, int type) {
        mContext = context;
        this.eventName = eventName;
        // The mode argument is not read; the task always sends mode 1.
        this.mode = 1;
        this.params = params;
        this.duration = duration;
        this.type = ON_EVENTDURATION;
    }

    StatsTask(Context context, String eventName, long eventTime, int type) {
        mContext = context;
        this.eventName = eventName;
        this.time = eventTime;
        this.type = type;
    }

    /**
     * This constructor and the next two set type 18, which records an action against the current
     * start page.
     */
    StatsTask(Context context, String eventName, Map params, long eventTime,
              int type) {
        mContext = context;
        this.eventName = eventName;
        this.params = params;
        this.time = eventTime;
        this.type = 18;
    }

    StatsTask(Context context, String eventName, Map params, long duration,
              long eventTime, int type) {
        mContext = context;
        this.eventName = eventName;
        this.params = params;
        this.duration = duration;
        this.time = eventTime;
        this.type = 18;
    }

    StatsTask(Context context, String eventName, long duration, long eventTime,
              int type) {
        mContext = context;
        this.eventName = eventName;
        this.duration = duration;
        this.time = eventTime;
        this.type = 18;
    }

    /**
     * The type argument is not read: the task records a page transition at eventTime.
     */
    StatsTask(String eventName, long eventTime, int type) {
        this.eventName = eventName;
        this.time = eventTime;
        this.type = ONWEBPAGERSTART2;
    }

    @Override
    public final void run() {
        String str = null;
        try {
            if (mContext != null) {
                str = mContext.getClass().getName();
            }
            if (type == ONRESUME_TASK_STATE) {
                Log.i(TAG, " 【ONRESUME_TASK_STATE: 】" + str);
            } else if (type == ONPAUSE_TASK_STATE) {
                Log.i(TAG,
                        Thread.currentThread().getId()
                                + " 【onPauseAsyc: 】" + str);
                try {
                    if (mContext == null) {
                        return;
                    }
                    // Exceptions from onPause are swallowed here as well, so a pause failure is
                    // not logged.
                    MobileAgent.prefsStore.onPause(mContext);

                } catch (Exception e) {
                }

            } else if (type == 4) {
                MobileAgent.setStartPage(eventName);

            } else if (type == 3) {
                MobileAgent.endPage(eventName);

            } else if (type == ONEVENTONCE) {
                Log.i(TAG,Thread.currentThread().getId()
                        + " 【onEvent:】");
                MobileAgent.trackEventOnce(mContext, eventName, 1);

            } else if (type == ON_EVENTDURATION) {
                Log.i(TAG,Thread.currentThread().getId()
                        + " 【ON_EVENTDURATION:】");
                MobileAgent.sendEventWithParams(mContext, eventName, eventName,
                        mode, params, duration);

            } else if (type == ON_WEB_EVENTDURATION) {
                Log.i(TAG,Thread.currentThread().getId()
                        + " 【ON_WEB_EVENTDURATION:】");
                MobileAgent.trackEventDuration(mContext, eventName, label,
                        duration);

            } else if (type == ONWEB_EVENTLABEL) {
                Log.i(TAG,Thread.currentThread().getId()
                        + " 【ON_WEB_EVENTLABEL:】");
                MobileAgent.trackEventLabel(mContext, eventName, label);

            } else if (type == ONWEB_EVENT) {
                Log.i(TAG,Thread.currentThread().getId()
                        + "     " + mContext + " 【ON_WEB_EVENT:】"
                        + eventName);
                MobileAgent.trackWebEvent(mContext, eventName);

            } else if (type == ON_WEBEVENT_MAP) {
                Log.i(TAG,Thread.currentThread().getId()
                        + " 【ON_WEBEVENT_MAP:】");
                MobileAgent.trackEventWithMap(mContext, eventName, params);

            } else if (type == ONWEBPAGERSTART) {
                Log.i(TAG,Thread.currentThread().getId()
                        + " 【ON_WEB_PAGERSTART:】      " + eventName);
                MobileAgent.addPageStart(eventName);

            } else if (type == ONWEBPAGERSTART2) {
                Log.i(TAG,Thread.currentThread().getId()
                        + " 【ON_WEB_PAGERSTART2:】      " + eventName);
                MobileAgent.addPageTransition(eventName, time);

            } else if (type == ONWEBPAGEREND) {
                Log.i(TAG,Thread.currentThread().getId()
                        + " 【ON_WEB_PAGEREND:】   " + eventName);
                // Pops the top page, ends it, and clears the stored "startPage". An empty stack
                // does nothing.
                if (pageStack.size() > 0) {
                    MobileAgent.endPage((String) pageStack.getLast());
                    pageStack.removeLast();
                    SharedPreferences sharedPreferences = SessionPrefs
                            .getPrefs(mContext);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("startPage", "");
                    editor.commit();
                }

            } else if (type == ONWEBPAGEEND2) {
                Log.i(TAG,Thread.currentThread().getId()
                        + " 【ON_WEB_PAGEREND2:】   " + time);
                if (pageStack.size() > 0) {
                    MobileAgent.onPageEnd((String) pageStack.getLast(), time);
                    pageStack.removeLast();
                }

            } else if (type == ONCLEARURLNAME) {
                Log.i(TAG,pageStack + " 【CLEARURLNAME:】     "
                        + Thread.currentThread().getId());
                if (pageStack != null) {
                    pageStack.clear();
                }
            } else if (type == ONSENDHISTORYDATA) {
                Log.e(TAG,"ON_SENDHISTORYDATA");

                String fileName;
                // Listed files go to sendHistoryFiles, and with no list the stored history is sent
                // instead. Error history follows only when an error history file name exists.
                if ((historyFiles != null) && (historyFiles.size() > 0)) {
                    Log.i(TAG,"mHistoryFileNames2Send.size()="
                            + historyFiles.size());
                    StatsNetworkSender.sendHistoryFiles(mContext, historyFiles);
                } else {
                    StatsNetworkSender.sendStoredHistory(mContext);
                }
                fileName = SessionPrefs
                        .getErrorHistoryFileName(mContext);
                Log.i(TAG,"errlog historyfileName=" + fileName);
                if (fileName != null) {
                    StatsNetworkSender.sendErrorHistory(mContext);
                }

            } else if (type == 17) {
                SharedPreferences prefs = SessionPrefs.getPrefs(
                        mContext);
                if (prefs != null) {
                    prefs.getLong("start_millis", -1L);
                }
                Log.i(TAG," 【ONPAGE_STATE2: 】" + eventName);
                MobileAgent.prefsStore.onPageState(mContext, time, eventName);

            } else if (type == 19) {
                Log.e(TAG,Thread.currentThread().getId()
                        + " 【ONPAUSE_STATE_END2: 】----" + eventName);
                if (mContext == null) {
                    return;
                }
                MobileAgent.prefsStore.onPauseEnd(mContext, time, eventName);

            } else if (type == 18) {
                if (mContext == null) {
                    return;
                }
                if (TextUtils.isEmpty(eventName)) {
                    return;
                }
                SharedPreferences prefs = SessionPrefs.getPrefs(
                        mContext);
                String last_pgname = prefs.getString(
                        "startPage", "");
                String last_actname = DataFormatter.formatPageName(eventName);
                // The action name is the formatted event name, then "{dur=<duration>" when
                // duration is positive, then the formatted params. For example, duration 1200
                // appends "{dur=1200".
                if (duration > 0L) {
                    last_actname += "{dur="
                            + duration;
                }
                if (params != null) {
                    last_actname += DataFormatter.formatParams(params);
                }
                Log.w(TAG," 【onEvent2:】 channel=" + last_actname);
                // The action is recorded against the page last stored as "startPage", or "" when
                // none is stored.
                MobileAgent.recordSession(mContext, last_pgname, Long.valueOf(time),
                        last_actname);

            } else if (type == 20) {
                Log.w(TAG," 【ONPAGE_START2:】 channel=" + eventName);
                MobileAgent.onPageStart(eventName, time);

            } else if (type == 21) {
                Log.w(TAG," 【ONPAGE_END2:】 channel=" + eventName);
                MobileAgent.onPageEnd(eventName, time);

            }
        } catch (Exception e) {
        }

    }
}
