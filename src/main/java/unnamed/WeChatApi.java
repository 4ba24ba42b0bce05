/*
 * The subset of the WeChat open SDK that the code uses: sending requests, routing incoming
 * Intents, and querying install and support state.
 */
package unnamed;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public interface WeChatApi {
    boolean sendReq(BaseReq req);

    void handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();

    boolean isTimelineSupported();

    int getWXAppSupportAPI();
}
