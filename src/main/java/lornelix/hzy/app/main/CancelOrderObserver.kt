package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

//取消订单的接口回调
class CancelOrderObserver(private val outer: CancelOrderDismissListener, activity: BaseActivity) : HttpObserver<String>(activity) {

    override fun next(t: BaseResponse<String>) {
        // The cast throws if outer.fragment is not a BaseView.
        BaseRequestUtil.nextInfoCommon(mContext, outer.fragment as BaseView, null, 1)

        //取消订单成功，提示用户
        showToastCenterText(mContext, "订单已取消")

        // Only success closes the screen; the error path leaves it open.
        mContext.finish()
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, outer.fragment as BaseView, errorInfo, null, 1)
    }
}
