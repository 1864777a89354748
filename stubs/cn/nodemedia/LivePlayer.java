/*
 * Stand-in for the NodeMedia live player SDK (not served). There is no stream decoder here: the
 * player keeps its settings and the stream it is given, and tells the delegate that it connects
 * when playback starts and that playback ended when it stops. Nothing is drawn on the view.
 */
package cn.nodemedia;

import android.content.Context;
import android.view.SurfaceView;

public class LivePlayer {

    private static LivePlayerDelegate delegate;
    private static SurfaceView view;
    private static int bufferTime;
    private static int maxBufferTime;
    private static String url;

    /** The player of a new screen: what the screen before set is dropped, quietly. */
    public static void init(Context context) {
        delegate = null;
        view = null;
        url = null;
    }

    public static void setDelegate(LivePlayerDelegate playerDelegate) {
        delegate = playerDelegate;
    }

    public static void setUIVIew(SurfaceView surfaceView) {
        view = surfaceView;
    }

    /** Milliseconds buffered before playback starts. */
    public static void setBufferTime(int millis) {
        bufferTime = millis;
    }

    public static void setMaxBufferTime(int millis) {
        maxBufferTime = millis;
    }

    public static void startPlay(String streamUrl) {
        url = streamUrl;
        if (delegate != null) {
            delegate.onEventCallback(1000, "connecting " + streamUrl);
        }
    }

    public static void stopPlay() {
        if (url == null) {
            return;
        }
        String stopped = url;
        url = null;
        if (delegate != null) {
            delegate.onEventCallback(1004, "playback ended " + stopped);
        }
    }
}
