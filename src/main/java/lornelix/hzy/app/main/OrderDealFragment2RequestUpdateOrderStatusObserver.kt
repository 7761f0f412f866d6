/*
 * Handles the reply to a driver status change. After stopCaiji and the shared success handling,
 * orderStatus is stored as the current status and toStatus picks what follows. For 0 the activity
 * finishes. For 1 to 4 the matching layout is drawn from the info passed in, then the order is
 * reloaded with requestData when orderId is set. For 10 a completion toast is shown and the
 * activity finishes. Any other toStatus does nothing more.
 */
package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.showToastCenterText

class OrderDealFragment2RequestUpdateOrderStatusObserver(val fragment:OrderDealFragment2, private val orderStatus:Int,  private val toStatus:Int,private val info: OrderInfoBean, activity: BaseActivity) : HttpObserver<String>(activity) {

    override fun next(t: BaseResponse<String>) {
        fragment.stopCaiji()
        BaseRequestUtil.nextInfoCommon(mContext, fragment,null,isRequestData = 1)

        // The value stored is orderStatus, not toStatus.
        fragment.currentOrderStatus = orderStatus
        when(toStatus){
            0 -> {// 待接单
                mContext.finish()
            }
            1 -> {// 前往起点
                fragment.initViewTypeQianwangchufadi(info)
                // If orderId is empty, no reload happens and only the layout drawn from info
                // remains.
                if(fragment.orderId.isNotEmpty()) {
                    fragment.requestData()
                }
            }
            2 -> {// 等待客户
                // Layouts for 2 to 4 are called with true here, whereas the order-info observer
                // passes false to initViewTypeXingchengJinxingzhong.
                fragment.initViewTypeDengdaiKehu(info,true)
                if(fragment.orderId.isNotEmpty()) {
                    fragment.requestData()
                }
            }
            3 -> {// 行程中
                fragment.initViewTypeXingchengJinxingzhong(info,true)
                if(fragment.orderId.isNotEmpty()) {
                    fragment.requestData()
                }
            }
            4 -> { // 行程完成
                fragment.initViewTypeXingchengWancheng(info,true)
                if(fragment.orderId.isNotEmpty()) {
                    fragment.requestData()
                }
            }
            10 -> { // 完成
                mContext.showToastCenterText("出行已完成")
                mContext.finish()
            }

        }
    }

    /**
     * A failure leaves currentOrderStatus and the views unchanged.
     */
    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, isRequestData = 1)
    }
}
