/*
 * Receives WeChat SDK callbacks through the Umeng callback activity; requests are ignored and
 * responses are only logged.
 */
package lornelix.hzy.app.wxapi;

import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调界面
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    @Override
    public void onResp(BaseResp resp) {
        // Logging the error code and type is the only handling a response gets here.
        Log.d("WXEntryActivity", "WXEntryActivity, errCode = " + resp.errCode+"===getType===="+resp.getType());

    }

    @Override
    public void onReq(BaseReq req) {

    }

}
