/*
 * Handles the reply to accepting or refusing a pushed order. Each success posts
 * RefreshPushOrderListEvent through EventBusUtil, then runs the shared success handling. An
 * orderStatusPush of 1 draws the en-route layout and, when the parent is MainFragment, requests
 * the acceptance reward. Any other value shows a refusal toast and finishes the activity.
 */
package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToastCenterText

class OrderDealFragment2RequestUpdateOrderStatusPushObserver(val fragment:OrderDealFragment2, private val orderStatusPush:Int,  private val info: OrderInfoBean, activity: BaseActivity) : HttpObserver<String>(activity) {

    override fun next(t: BaseResponse<String>) {
        // The event is posted before the outcome is checked, so it goes out for both acceptance
        // and refusal.
        EventBusUtil.post(MainGongzuotaiBotFragment.RefreshPushOrderListEvent())
        BaseRequestUtil.nextInfoCommon(mContext, fragment,null,isRequestData = 1)

        if(orderStatusPush == 1) {
            fragment.initViewTypeQianwangchufadi(info)
            // 接单后请求接单奖励
            val parent = fragment.parentFragment
            // If the parent fragment is not MainFragment, no reward request is made.
            if(parent is MainFragment){
                parent.requestJiangliAction(parent.typeJiedanJiangli)
            }

        }else{
            mContext.showToastCenterText("已拒绝接单")
            mContext.finish()
        }
    }

    /**
     * On error no event is posted and the views stay as they were.
     */
    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, isRequestData = 1)
    }
}
