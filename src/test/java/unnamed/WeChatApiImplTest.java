/*
 * Runs WeChatApiImpl under Robolectric, where the WeChat app is not installed. It checks that the
 * API reports no install, a support level of 0 and no timeline support. It checks that a SendAuth
 * request is refused with false, and that an Intent from elsewhere reaches neither event callback.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat itself can't be had here, so the SDK answers as on a phone without it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatApiImplTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh api built
     * on the Robolectric application.
     */
    public WeChatApiImpl api = new WeChatApiImpl(RuntimeEnvironment.getApplication(), "wx0123456789abcdef");

    @Test
    public void availabilityAnswersFromThePhone() {
        assertFalse(api.isWXAppInstalled());
        assertEquals(0, api.getWXAppSupportAPI());
        assertFalse(api.isTimelineSupported());
    }

    @Test
    public void sendReqIsRefusedWithoutWeChat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "state";
        assertFalse(api.sendReq(req));
    }

    @Test
    public void intentNotFromWeChatReachesNoHandler() {
        // Collects whatever reaches either callback; the list stays empty only if neither onReq
        // nor onResp ran.
        List<Object> handled = new ArrayList<>();
        // A bare action with no extras stands for an Intent that did not come from WeChat.
        api.handleIntent(new Intent("any.action"), new IWXAPIEventHandler() {
            public void onReq(BaseReq req) {
                handled.add(req);
            }

            public void onResp(BaseResp resp) {
                handled.add(resp);
            }
        });
        assertTrue(handled.isEmpty());
    }
}
