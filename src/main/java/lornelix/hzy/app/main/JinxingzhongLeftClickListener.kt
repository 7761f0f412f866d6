/*
 * Pauses or resumes the wait for an order in progress with the same toggle as the waiting-customer
 * button. A selected start_end_tip_img sends requestOrderWait with 0, otherwise 1, both with the
 * fragment's timeDuration.
 */
package lornelix.hzy.app.main

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

import lornelix.hzy.app.R

internal class JinxingzhongLeftClickListener(
    private val layout: View,
    private val orderDealFragment: OrderDealFragment,
    private val isPlayVoice: Boolean,
    private val info: OrderInfoBean,
    private val isRefreshOnly: Boolean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        val view = layout.findViewById<ImageView>(R.id.start_end_tip_img)
        // This listener only reads the selected state and does not set it.
        if (view.isSelected) {
            orderDealFragment.requestOrderWait(info,0,orderDealFragment.timeDuration)
        } else {
            orderDealFragment.requestOrderWait(info,1,orderDealFragment.timeDuration)
        }
    }
}
