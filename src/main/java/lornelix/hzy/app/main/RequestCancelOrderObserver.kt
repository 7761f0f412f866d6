package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

class RequestCancelOrderObserver(private val mOuter: RequestCancelOrderConfirm, mContext: BaseActivity) :
    HttpObserver<String>(mContext) {

    /**
     * Success runs the shared handling, then closes the host activity so the cancelled order is no
     * longer shown.
     */
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, mOuter.orderDealFragment as BaseView?, null, 1)
        mContext.showToastCenterText("订单已取消")
        mContext.finish()
    }

    /**
     * Failure only runs the shared handling, and the screen stays open.
     */
    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, mOuter.orderDealFragment as BaseView?, errorInfo, null, 1)
    }
}
