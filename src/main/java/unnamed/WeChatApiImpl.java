/*
 * Wraps one WeChat OpenSDK IWXAPI instance, created and registered with the given app id in the
 * constructor. Each WeChatApi method forwards to that instance.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatApiImpl implements WeChatApi {
    /**
     * Public and final, so callers can reach the registered IWXAPI directly but cannot replace it.
     */
    public final IWXAPI wxApi;

    public WeChatApiImpl(Context context, String appId) {
        wxApi = WXAPIFactory.createWXAPI(context, appId);
        // Registration runs right after creation, so the instance is already registered before any
        // call to sendReq.
        wxApi.registerApp(appId);
    }

    @Override
    public boolean sendReq(BaseReq req) {
        return wxApi.sendReq(req);
    }

    @Override
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        wxApi.handleIntent(intent, handler);
    }

    @Override
    public boolean isWXAppInstalled() {
        return wxApi.isWXAppInstalled();
    }

    @Override
    public boolean isTimelineSupported() {
        // True when the installed app's reported API level is at or above the SDK's timeline
        // threshold; a level equal to it also counts as supported.
        return wxApi.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    @Override
    public int getWXAppSupportAPI() {
        return wxApi.getWXAppSupportAPI();
    }
}
