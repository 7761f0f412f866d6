/*
 * Receives WeChat payment results. Each launch or new intent is passed to the SDK, which calls
 * back onReq or onResp on this activity. A payment response is reported through LogUtil as
 * success, cancelled or failed, then posted on the EventBus as a WxPayEvent for any subscriber,
 * and the activity then closes.
 */
package lornelix.hzy.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hzy.app.networklibrary.basbean.WxPayEvent;
import hzy.app.networklibrary.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调界面
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	
	// APP_ID 替换为你的应用从官方网站申请到的合法appId
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
               
        // onNewIntent reuses this API object, so it relies on onCreate having run first.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
        
        
    }
    @Override 
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback before the SDK parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG,"=====req instanceof PayReq:"+(req instanceof PayReq));
	}
	
	@Override
	public void onResp(BaseResp resp) {

		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode+"=====resp instanceof PayResp:"+(resp instanceof PayResp)+"====resp.getType():"+resp.getType());

		// 5: 微信支付结果
		if (resp.getType() == 5&&resp instanceof PayResp){
			// An errCode of 0 means success and -2 means cancellation; any other value is reported
			// as failure.
			if(resp.errCode == 0){
				LogUtil.INSTANCE.show("支付成功",this);
			}else if(resp.errCode == -2){
				LogUtil.INSTANCE.show("支付取消",this);
			}else{
				LogUtil.INSTANCE.show("支付失败",this);
			}
			// Type 1 marks the event as an order payment. extData carries back the extra data that
			// was attached to the payment request.
			WxPayEvent event = new WxPayEvent();
			event.setType(1);//订单

			event.setErrCode(resp.errCode);
			event.setExtData(((PayResp) resp).extData);
			EventBus.getDefault().post(event);
            // Only a payment response closes the activity; other response types leave it open.
            finish();
		}
		
	}
}
