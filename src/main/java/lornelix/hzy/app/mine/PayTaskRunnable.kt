package lornelix.hzy.app.mine

import com.alipay.sdk.app.PayTask

/**
 * payV2 blocks until payment finishes, so run this off the main thread.
 */
class PayTaskRunnable(val fragment: UploadInfoFragment, private val data: String) : Runnable {
    override fun run() {
        // 构造PayTask 对象
        val aliPay = PayTask(fragment.mContext)
        // 调用支付接口，获取支付结果
        val result = aliPay.payV2(data, true)

        // "9000" 表示支付成功
        val resultStatus = result["resultStatus"]
        // A missing or any other status counts as failure.
        if (resultStatus == "9000") {
            fragment.mContext.runOnUiThread(PayResultRunnable(this, true))
        } else {
            fragment.mContext.runOnUiThread(PayResultRunnable(this, false))
        }
    }

}
