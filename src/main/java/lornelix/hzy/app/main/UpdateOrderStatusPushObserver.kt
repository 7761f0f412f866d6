/*
 * Handles the reply to accepting or declining a pushed order. On success it first posts
 * RefreshPushOrderListEvent so the pushed order list can reload. An orderStatusPush of 1 draws the
 * initViewTypeQianwangchufadi layout, and any other value shows a toast and finishes the activity.
 */
package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToastCenterText

class UpdateOrderStatusPushObserver constructor(private val fragment: OrderDealFragment,
                                                private val orderStatusPush: Int, private val info: OrderInfoBean,
                                                activity: BaseActivity) : HttpObserver<String?>(activity) {
    override fun next(t: BaseResponse<String?>) {
        EventBusUtil.post(MainGongzuotaiBotFragment.RefreshPushOrderListEvent())
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        when (orderStatusPush) {
            1 -> {//接单
                fragment.initViewTypeQianwangchufadi(info)
                // The reward action is requested only when the parent is a MainFragment, using
                // that parent's typeJiedanJiangli; otherwise acceptance only changes the layout.
                if (fragment.parentFragment is MainFragment)
                    (fragment.parentFragment as MainFragment).requestJiangliAction((fragment.parentFragment as MainFragment).typeJiedanJiangli)
            }
            else -> {//拒绝接单
                mContext.showToastCenterText("已拒绝接单")
                mContext.finish()
            }
        }
    }

    override fun error(errorInfo: String?) {
        // A failed request posts no refresh event and leaves the screen unchanged.
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
