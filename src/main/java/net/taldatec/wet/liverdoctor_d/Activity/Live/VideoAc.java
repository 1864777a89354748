/*
 * Plays a live stream in a SurfaceView through the static LivePlayer API, using the URL passed in
 * the intent's "url" extra. play sets the player up, installs a delegate, and starts playback.
 * Player events are forwarded as Messages to a Handler that logs known event codes. onDestroy
 * stops playback and clears the delegate on the shared player.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import cn.nodemedia.LivePlayer;
import cn.nodemedia.LivePlayerDelegate;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;

public class VideoAc extends BaseActivity {

    private SurfaceView sv_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_video);
        sv_video = (SurfaceView) findViewById(R.id.sv_video);
        play(getIntent().getStringExtra("url"));
    }

    /**
     * Initialises the shared player, then sets the delegate, target view and buffer limits before
     * startPlay, so these settings are in place when the stream opens.
     */
    public void play(String streamURL) {
        LivePlayer.init(this);
        LivePlayer.setDelegate(new LivePlayerDelegate() {
            @Override
            public void onEventCallback(int i, String s) {
                // Packs the event code into what and the text into a Bundle, so that handleMessage
                // runs on the looper of the thread that created the activity instead of in the
                // callback's context.
                Message message = new Message();
                Bundle data = new Bundle();
                data.putString("msg", s);
                message.setData(data);
                message.what = i;
                handler.sendMessage(message);
            }
        });
        LivePlayer.setUIVIew(sv_video);
        // The two buffer values are passed to LivePlayer as they stand, the initial buffer time
        // first, then the maximum.
        LivePlayer.setBufferTime(100);
        LivePlayer.setMaxBufferTime(10000);
        LivePlayer.startPlay(streamURL);
    }

    /**
     * The no-argument Handler is bound to the thread that constructs the activity. Messages from
     * the delegate are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StringBuffer result = new StringBuffer();
            result.append(new SimpleDateFormat("HH:mm:ss:SSS").format(new Date()))
                    .append(" - ").append(msg.getData().getString("msg"))
                    .append("\r\n");
            // Each listed event code writes one fixed log line under the "video" tag. Any other
            // code is ignored.
            switch (msg.what) {
                case 1000:
                    Log.e("video","正在连接视频");
                    break;
                case 1001:
                    Log.e("video","视频连接成功");
                    break;
                case 1002:
                    Log.e("video","视频连接失败");
                    break;
                case 1003:
                    Log.e("video","视频开始重连");
                    break;
                case 1004:
                    Log.e("video","视频播放结束");
                    break;
                case 1005:
                    Log.e("video","网络异常,播放中断");
                    break;
                case 1103:
                    Log.e("video","正在连接视频");
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared player and lets go of this screen's delegate when it is destroyed.
        LivePlayer.stopPlay();
        LivePlayer.setDelegate(null);
    }
}
