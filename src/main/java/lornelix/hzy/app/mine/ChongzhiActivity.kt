/*
 * Wallet top-up screen. It checks the typed amount and opens ZhifuDialogFragment to choose a
 * payment method. It then asks the server for an order string and passes it to Alipay or WeChat;
 * an empty order string counts as paid at once. Every success path ends in paySuccess, which posts
 * PaySuccessEvent and closes the screen. The WeChat result comes back later as a WxPayEvent, and
 * eventPay matches it to this screen by the hashCode tag stored in extData.
 */
package lornelix.hzy.app.mine

import android.content.Intent
import android.view.View

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.common.ZhifuDialogFragment
import lornelix.hzy.app.wxapi.WXPayEntryActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 钱包充值：与开通会员同一支付流程
 */
class ChongzhiActivity : AppBaseActivity() {

    /**
     * Set from the dialog's confirm callback before requestPay runs. The response handler reads it
     * again to choose between Alipay and WeChat, so both steps must see the same value.
     */
    private var paymentType = 0

    companion object {
        fun newInstance(mContext: BaseActivity) {
            mContext.startActivity(Intent(mContext, ChongzhiActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_activity_chongzhi

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("充值")
        AppUtil.setFloatEdittext(findViewById<EditTextApp>(R.id.money_edit), 11)
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val money = findViewById<EditTextApp>(R.id.money_edit).text.toString()
            if (!AppUtil.getContentIsNumber(mContext, money, "请输入正确的充值金额", false)) return@setOnClickListener
            // The amount goes to the server as the typed string, and to the dialog only as a
            // Double for display.
            val dialog = ZhifuDialogFragment.newInstance(money.toDouble(), Constant.TYPE_ZHIFU_WX)
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(type: Int) {
                    paymentType = type
                    requestPay(money)
                }
            }
            dialog.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
        }
    }

    private fun requestPay(money: String) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().chongzhi(money, paymentType), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                // The shared success handling runs first, before any payment branch, so every
                // branch starts from the same state.
                BaseRequestUtil.nextInfoCommon(mContext, this@ChongzhiActivity, null, 1)
                val orderInfo = t.data
                // A null or empty order string means there is nothing left to pay, so the top-up
                // succeeds at once. The Alipay type goes to Alipay, and every other type goes to
                // WeChat.
                when {
                    orderInfo.isNullOrEmpty() -> paySuccess()
                    paymentType == Constant.TYPE_ZHIFU_ZFB -> payAliPlay(orderInfo)
                    else -> payWeixin(orderInfo)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChongzhiActivity, errorInfo, null, 1)
            }
        })
    }

    private fun payAliPlay(orderInfo: String) {
        if (!AppUtilJava.checkAliPayInstalled(mContext)) {
            showToast(mContext, "需要安装支付宝应用")
            return
        }
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a worker thread. "9000"
        // is Alipay's success status. The outcome returns to the UI thread before any toast or
        // finish.
        Thread {
            val isSuccess = PayTask(mContext).payV2(orderInfo, true)["resultStatus"] == "9000"
            mContext.runOnUiThread { if (isSuccess) paySuccess() else showToast(mContext, "支付失败") }
        }.start()
    }

    private fun payWeixin(orderInfo: String) {
        val weixinApi = WXAPIFactory.createWXAPI(mContext.applicationContext, WXPayEntryActivity.APP_ID, true)
        if (!weixinApi.isWXAppInstalled) {
            showToast(mContext, "需要安装微信应用")
            return
        }
        weixinApi.registerApp(WXPayEntryActivity.APP_ID)
        // The order string is a JSON object with WeChat's field names. optString returns an empty
        // string for a missing key instead of throwing.
        val obj = JSONObject(orderInfo)
        weixinApi.sendReq(PayReq().apply {
            appId = WXPayEntryActivity.APP_ID
            partnerId = obj.optString("partnerid")
            prepayId = obj.optString("prepayid")
            nonceStr = obj.optString("noncestr")
            timeStamp = obj.optString("timestamp")
            packageValue = obj.optString("package")
            sign = obj.optString("sign")
            // Tags the request with this activity's hashCode. The WxPayEvent that comes back
            // carries the tag, so eventPay can ignore results meant for other screens.
            extData = mContext.hashCode().toString()
        })
    }

    private fun paySuccess() {
        showToast(mContext, "充值成功")
        EventBusUtil.post(PaySuccessEvent())
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(event: WxPayEvent) {
        // Only events with this screen's tag and type 1 are handled. In the WeChat SDK, errCode 0
        // means success and -2 means the user cancelled; any other code is shown as a failure.
        if (event.extData != mContext.hashCode().toString() || event.type != 1) return
        when (event.errCode) {
            0 -> paySuccess()
            -2 -> showToast(mContext, "取消支付")
            else -> showToast(mContext, "支付失败")
        }
    }
}
