package lornelix.hzy.app.mine

import hzy.app.networklibrary.util.showToast

/**
 * Runs on the UI thread; any result other than success only shows a toast.
 */
class PayResultRunnable(private val outer: PayTaskRunnable, private val isSuccess: Boolean) : Runnable {
    override fun run() {
        if (isSuccess) {
            outer.fragment.paySuccess()
        } else {
            outer.fragment.mContext.showToast("支付失败")
        }
    }

}
