/*
 * Each timer tick adds one to the fragment's timeDuration, whatever the status. Only in status 2
 * or 3 is the left tip text rewritten with the formatted wait time.
 */
package lornelix.hzy.app.main

import android.view.View
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.view.TextViewApp
import lornelix.hzy.app.R

class OrderDealTimerListener(private val rootView: View, private val fragment: OrderDealFragment) : TimerUtil.TimerListener {

    override fun periodTime() {
        // The count goes up by one each period, so its unit is the timer's period.
        fragment.timeDuration = fragment.timeDuration + 1
        when (fragment.status) {
            2,3->{
                rootView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(fragment.timeDuration)
            }
        }
    }
}
