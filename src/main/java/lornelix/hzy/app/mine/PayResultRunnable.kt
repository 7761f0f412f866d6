/*
 * Delivers a payment outcome from PayTaskRunnable on the UI thread: success calls paySuccess,
 * failure shows a toast.
 */
package lornelix.hzy.app.mine

import hzy.app.networklibrary.util.showToast

class PayResultRunnable(private val payTaskRunnable: PayTaskRunnable, private val isSuccess: Boolean) : Runnable {
    override fun run() {
        if (isSuccess) {
            payTaskRunnable.fragment.paySuccess()
        } else {
            payTaskRunnable.fragment.mContext.showToast("支付失败")
        }
    }

}
