/*
 * Applies the reply to a request that switches the driver's waiting state on the order. On success
 * and on failure it restarts the fragment's periodic request timer, using requestDuration as both
 * the delay and the period. On success it also stops or starts the one-second waiting timer and
 * flips the tip image's selected state. It relabels the left action and copies isWait into the
 * first orderDriverList entry so the local bean matches the server.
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

class OrderWaitObserver constructor(private val fragment: OrderDealFragment,
                                    private val isWait: Int, private val info: OrderInfoBean,
                                    activity: BaseActivity?) : HttpObserver<String?>(activity) {
    override fun next(t: BaseResponse<String?>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        fragment.timerUtilRequest?.startTimer(mContext, fragment.requestDuration, fragment.requestDuration)
        // An isWait of 0 means waiting was switched off: the tick timer is cancelled and the label
        // shows timeDuration as it stood at that moment.
        if (isWait == 0) {
            fragment.timerUtil?.cancelTime()
            fragment.mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
            fragment.mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
            fragment.mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text =
                    "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(fragment.timeDuration)
            // The check keeps an empty driver list from throwing; only the entry at index 0 is
            // ever updated.
            if (info.orderDriverList.isNotEmpty())
                info.orderDriverList[0].isWait = 0
        } else {
            fragment.mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = true
            fragment.mView.findViewById<TextViewApp>(R.id.action_text_left).text = "暂停等待"
            fragment.mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text =
                    "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(fragment.timeDuration)
            // Any isWait other than 0 lands here and starts a tick every 1000 ms.
            fragment.timerUtil?.startTimer(mContext, 1000)
            if (info.orderDriverList.isNotEmpty())
                info.orderDriverList[0].isWait = 1
        }
    }

    override fun error(errorInfo: String?) {
        // Only the polling timer is restarted; the labels, the waiting timer and the bean keep
        // their previous values.
        fragment.timerUtilRequest?.startTimer(mContext, fragment.requestDuration, fragment.requestDuration)
    }
}
