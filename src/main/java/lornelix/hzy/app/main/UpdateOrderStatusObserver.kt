/*
 * Applies the reply to an order status change request. On success it calls stopCaiji, records
 * orderStatus as the fragment's current status and dispatches on toStatus. Targets 0 and 10 finish
 * the activity. Targets 1 to 4 first draw the matching layout from the locally held bean, then
 * reload the order from the server. Other values do nothing further.
 */
package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.showToastCenterText

class UpdateOrderStatusObserver constructor(private val fragment: OrderDealFragment, private val orderStatus: Int,
                                            private val toStatus: Int, private val info: OrderInfoBean,
                                            activity: BaseActivity?) : HttpObserver<String?>(activity) {
    override fun next(t: BaseResponse<String?>) {
        fragment.stopCaiji()
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        // orderStatus, not toStatus, is what is stored, so the saved status and the drawn layout
        // can differ when the caller passes different values.
        fragment.currentOrderStatus = orderStatus
        when (toStatus) {
            0 -> {
                mContext.finish()
            }
            1 -> {//去出发地
                fragment.initViewTypeQianwangchufadi(info)
                // The layout is drawn from the bean already in hand for an immediate update.
                // requestData then replaces it with server data, and is skipped when orderId is
                // empty.
                if (fragment.orderId.isNotEmpty()) fragment.requestData()
            }
            2 -> {//等待客户
                fragment.initViewTypeDengdaiKehu(info, true)
                if (fragment.orderId.isNotEmpty()) fragment.requestData()
            }
            3 -> {//开始行程
                fragment.initViewTypeXingchengJinxingzhong(info, true)
                if (fragment.orderId.isNotEmpty()) fragment.requestData()
            }
            4 -> {//结束行程
                fragment.initViewTypeXingchengWancheng(info, true)
                if (fragment.orderId.isNotEmpty()) fragment.requestData()
            }
            10 -> {//订单完成
                mContext.showToastCenterText("出行已完成")
                mContext.finish()
            }
            else -> {
            }
        }
    }

    override fun error(errorInfo: String?) {
        // On failure the fragment's status and layout stay as they were.
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
