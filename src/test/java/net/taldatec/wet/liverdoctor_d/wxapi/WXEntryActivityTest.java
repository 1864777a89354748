package net.taldatec.wet.liverdoctor_d.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import net.taldatec.wet.liverdoctor_d.Activity.AppServer;
import net.taldatec.wet.liverdoctor_d.Activity.MainActivity;
import net.taldatec.wet.liverdoctor_d.Activity.RegisterNextActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The WeChat login: WeChat's answer handed to WXEntryActivity (as the WeChat app would send it); its
 * code goes to WeChat's token address (played here on port 443 under that name) for the openid,
 * which logs in or leads to registration.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Rule
    public final AppServer server = new AppServer();
    private final MockWebServer weixin = new MockWebServer();
    private SSLSocketFactory trusted;

    @Before
    public void weixinServer() throws Exception {
        // The name sits in the subject alternative names so that a hostname check for
        // api.weixin.qq.com passes against this server.
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("api.weixin.qq.com").build();
        weixin.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        // Only one reply is queued, and the refusal case asserts that no second token request is
        // made.
        weixin.enqueue(new MockResponse().setBody("{\"openid\":\"wx-5\",\"access_token\":\"tk\"}"));
        weixin.start(InetAddress.getByName("127.0.0.1"), 443);
        // Kept so that stop() can put the process-wide default back; otherwise later tests would
        // trust only this throwaway certificate.
        trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(cert.certificate()).build().sslSocketFactory());
        // Set before every activity; the refusal case sets it again before its second answer() so
        // both runs start alike.
        DPApplication.isLogin = true;
    }

    @After
    public void stop() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        weixin.shutdown();
    }

    /**
     * setup() takes the activity through create, start and resume with errCode and the code
     * "wx-code" as extras, then settle() lets the AppServer calls finish before the caller
     * asserts.
     */
    private WXEntryActivity answer(int errCode) throws Exception {
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, new Intent()
                .putExtra(BaseResp.KEY_ERR_CODE, errCode).putExtra(SendAuth.Resp.KEY_CODE, "wx-code")).setup().get();
        AppServer.settle();
        return screen;
    }

    @Test
    public void codeBecomesOpenIdAndLogsIn() throws Exception {
        server.answer("40004", "{\"code\":\"0\",\"data\":{\"list\":{\"userid\":\"42\",\"token\":\"t42\"}}}");
        WXEntryActivity screen = answer(0);
        // takeRequest gives null after one second without a request, and that fails here on
        // getPath.
        assertTrue(weixin.takeRequest(1, TimeUnit.SECONDS).getPath().contains("code=wx-code"));
        // The openid from the queued WeChat reply is what reaches the app server as THREEID.
        assertEquals("wx-5", server.last("40004").getString("THREEID"));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("42", DPApplication.getInstance().preferences.getUserId());
        assertTrue(screen.isFinishing());
    }

    /** An id without an account goes to registration; a refused sign-in says so and sends nothing. */
    @Test
    public void unknownIdRegistersAndRefusalIsShown() throws Exception {
        // "-9" is not the "0" of a login, so the openid is expected to go on to
        // RegisterNextActivity as the "openID" extra.
        server.answer("40004", "{\"code\":\"-9\",\"msg\":\"未注册\"}");
        WXEntryActivity screen = answer(0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegisterNextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wx-5", next.getStringExtra("openID"));

        DPApplication.isLogin = true;
        // -2 is the SDK's user-cancel code, BaseResp.ErrCode.ERR_USER_CANCEL.
        screen = answer(-2);
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Still 1: the first answer made the only token request and the refused one made none.
        assertEquals(1, weixin.getRequestCount());
    }
}
