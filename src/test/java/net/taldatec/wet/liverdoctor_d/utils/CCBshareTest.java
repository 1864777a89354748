/*
 * Drives the share flow from the booking-success dialog. Its invite button opens a five-item
 * platform panel, and a pick starts that platform's app with the broadcast's title and page. The
 * app answers with a broadcast carrying the share's transaction id, and the answer becomes a
 * success or failure toast. Robolectric's package manager decides which platform apps count as
 * installed. Weibo goes through WBAuthActivity, which starts the Weibo app and finishes when the
 * answer arrives as a new intent.
 */
package net.taldatec.wet.liverdoctor_d.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.umeng.socialize.controller.UMSocialService;

import net.taldatec.wet.liverdoctor_d.Activity.Live.dialog.OrderSuccessDialog;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.KXResponse;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** A booked live broadcast shared to WeChat, Moments, QZone or Weibo; the platform's answer is told. */
@RunWith(RobolectricTestRunner.class)
public class CCBshareTest {

    /**
     * Rebuilt before each test by setUp. Every share starts its activities and sends its
     * broadcasts from this host.
     */
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Installs a platform's app, so that it can be opened. */
    private void install(String pkg) throws Exception {
        // An activity with a launcher filter in the shadow package manager is what makes a package
        // count as installed; without it, the share to that platform fails.
        ShadowPackageManager pm = shadowOf(host.getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** Books-success dialog's 推荐, then the platform at this place of the panel. */
    private void shareTo(int platform) {
        KXResponse.KXList live = new KXResponse.KXList();
        live.name = "肝病年会";
        live.shareurl = "http://live.example/11";
        // Clicks 推荐 on the booking-success dialog. The panel this opens is then the newest
        // AlertDialog.
        new OrderSuccessDialog(host, live).findViewById(R.id.btn_invite).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        // The panel has five entries; the tests use positions 0, 1, 3 and 4.
        assertEquals(5, panel.getListView().getAdapter().getCount());
        shadowOf(panel).clickOnItem(platform);
    }

    /** The platform's app answers the share it was handed. */
    private void answer(Intent share, int code) {
        // The reply goes to the answer action the share named and carries the share's own
        // transaction id back, together with the result code.
        host.sendBroadcast(new Intent(share.getStringExtra(UMSocialService.KEY_ANSWER_ACTION))
                .putExtra(UMSocialService.KEY_TRANSACTION, share.getStringExtra(UMSocialService.KEY_TRANSACTION))
                .putExtra(UMSocialService.KEY_CODE, code));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weChatGetsThePageAndItsAnswerIsTold() throws Exception {
        install("com.tencent.mm");
        shareTo(0);
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertEquals("观看肝病年会", share.getStringExtra("_umeng_title"));
        assertEquals("http://live.example/11", share.getStringExtra("_umeng_url"));
        assertEquals(Contents.wxAppID, share.getStringExtra("_umeng_appid"));
        // No toast yet: the outcome is told only once the app answers.
        assertNull(ShadowToast.getTextOfLatestToast());

        answer(share, 200);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedShareOrAMissingAppFails() throws Exception {
        install("com.tencent.mm");
        shareTo(1);
        Intent moments = shadowOf(host).getNextStartedActivity();
        // A code of 40000 is told as a failure.
        answer(moments, 40000);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // Clears the earlier failure toast, so the next assertion sees only a toast from the
        // second share.
        ShadowToast.reset();
        shareTo(3);
        // Item 3's app was never installed here, so nothing is started and the failure toast comes
        // at once.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboGetsThePageThroughTheHandOffWhichClosesOnItsAnswer() throws Exception {
        install("com.sina.weibo");
        shareTo(4);
        // The panel starts WBAuthActivity; building it from that very intent runs it the way the
        // system would.
        WBAuthActivity handOff = Robolectric.buildActivity(WBAuthActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Intent weibo = null;
        // The Weibo intent is started asynchronously. The loop therefore idles the looper and
        // polls up to 300 times, 10 ms apart (about three seconds), stopping as soon as the intent
        // appears.
        for (int i = 0; i < 300 && weibo == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            weibo = shadowOf(handOff).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals("com.sina.weibo", weibo.getComponent().getPackageName());
        // The expected text is the title, a fixed description line and the page address, joined by
        // newlines.
        assertEquals("观看肝病年会\n医讯通专业学术会议直播平台，8000 名肝病领域医生专家的掌上助手。\nhttp://live.example/11",
                weibo.getStringExtra("_weibo_text"));

        // An error code of 0, delivered as a new intent, stands for the Weibo app's answer; the
        // hand-off finishes on it.
        handOff.onNewIntent(new Intent().putExtra(BaseResponse.KEY_ERR_CODE, 0));
        assertTrue(handOff.isFinishing());
    }
}
