package com.caldenex.sdk.stats;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 错误统计: once initialised, an uncaught exception is stored as an error record
 * ("si=<session>~ti=<time>~er=<stack trace>") for the next upload, then handed on to the handler
 * that was there before.
 */
final class ErrorReporter implements Thread.UncaughtExceptionHandler {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    static ErrorReporter getInstance() {
        return INSTANCE;
    }

    synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        SessionPrefs.saveErrorRecord(context, "si="
                + SessionPrefs.getPrefs(context).getString("sessionid", "")
                + "~ti=" + DataFormatter.currentDateTime()
                + "~er=" + DataFormatter.encode(trace.toString()));
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
