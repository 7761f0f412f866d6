/*
 * Handles the reply to a request that starts or stops the driver's waiting. On success it restarts
 * timerUtilRequest, passing requestDuration as both durations. It then either cancels the wait
 * timer (isWait 0) or starts it with 1000, sets the button image, label and elapsed-wait text from
 * fragment.timeDuration, and copies the new state into the first orderDriverList entry of info. On
 * error only timerUtilRequest is restarted, so the views keep their previous state.
 */
package lornelix.hzy.app.main

import android.widget.ImageView
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.view.TextViewApp
import lornelix.hzy.app.R

class OrderDealFragment2RequestOrderWaitObserver(
    val fragment:OrderDealFragment2,
    private val isWait:Int,
    private val info: OrderInfoBean,
    activity: BaseActivity)
    : HttpObserver<String>(activity) {
    
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext,fragment,null,isRequestData = 1)
        // This same restart is done in error, so the request timer is started again whatever the
        // outcome.
        fragment.timerUtilRequest?.startTimer(mContext,fragment.requestDuration,fragment.requestDuration)
        // Any isWait other than 0 takes the start-waiting branch.
        if(isWait == 0){
            fragment.timerUtil?.cancelTime()
            fragment.mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
            fragment.mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
            fragment.mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(fragment.timeDuration)

            if(info.orderDriverList.isNotEmpty()){
                // info is the object passed in, so holders of the same reference see the new flag
                // without a new request. An empty list leaves nothing to update.
                info.orderDriverList[0].isWait = 0
            }
        }else{
            fragment.mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = true
            fragment.mView.findViewById<TextViewApp>(R.id.action_text_left).text = "暂停等待"
            fragment.mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(fragment.timeDuration)
            fragment.timerUtil?.startTimer(mContext,1000)

            if(info.orderDriverList.isNotEmpty()){
                info.orderDriverList[0].isWait = 1
            }
        }
    }

    override fun error(errorInfo: String?) {
        fragment.timerUtilRequest?.startTimer(mContext,fragment.requestDuration,fragment.requestDuration)
    }
    
}
