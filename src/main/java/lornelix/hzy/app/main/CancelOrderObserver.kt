/*
 * Handles the reply to the cancel-order request. On success it runs the shared success handling
 * for the listener's fragment, shows a centered "order cancelled" toast and finishes the activity.
 * On failure it only passes the error to the shared error handling.
 */
package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

//取消订单的接口回调
class CancelOrderObserver(private val listener: CancelOrderDismissListener, activity: BaseActivity) : HttpObserver<String>(activity) {

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, listener.fragment, null, 1)

        //取消订单成功，提示用户
        showToastCenterText(mContext, "订单已取消")

        // The activity is finished only after the toast call, so the screen closes once the user
        // has been told.
        mContext.finish()
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, listener.fragment, errorInfo, null, 1)
    }
}
