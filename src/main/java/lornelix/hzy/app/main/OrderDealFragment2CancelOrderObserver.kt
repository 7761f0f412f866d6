/*
 * Handles the cancel-order response. Success runs the common handling for the listener's fragment,
 * shows a centered toast and finishes the activity. An error runs only the common error handling
 * and leaves the screen open.
 */
package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

class OrderDealFragment2CancelOrderObserver(private val listener: OrderDealFragment2CancelOrderListener, mContext: BaseActivity) :
    HttpObserver<String>(mContext) {

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, listener.fragment, null, 1)
        mContext.showToastCenterText("订单已取消")
        // Closing the activity ends the order screen after the cancel.
        mContext.finish()
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, listener.fragment, errorInfo, null, 1)
    }
}
