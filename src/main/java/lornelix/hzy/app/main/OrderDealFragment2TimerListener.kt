/*
 * Timer callback that advances the fragment's timeDuration on every period and, while status is 2
 * or 3, shows the elapsed wait in action_tip_text_left.
 */
package lornelix.hzy.app.main

import android.view.View
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.view.TextViewApp
import lornelix.hzy.app.R

internal class OrderDealFragment2TimerListener(var rootView: View, var orderFragment: OrderDealFragment2) : TimerUtil.TimerListener {
    override fun periodTime() {
        // This counts regardless of status; other statuses only leave the label untouched.
        orderFragment.timeDuration++
        when (orderFragment.status) {
            2,
            3 -> run {
                rootView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(orderFragment.timeDuration)
            }
        }
    }
}
