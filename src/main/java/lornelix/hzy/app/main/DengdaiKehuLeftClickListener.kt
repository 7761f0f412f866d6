/*
 * Pauses or resumes the wait for the customer from the left action button. The tip image's
 * selected state chooses the mode, and the fragment's running timeDuration goes along.
 */
package lornelix.hzy.app.main

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import lornelix.hzy.app.R

internal class DengdaiKehuLeftClickListener(private val layout: View, private val fragment: OrderDealFragment, private val isPlayVoice: Boolean, private val info: OrderInfoBean) : View.OnClickListener {

    override fun onClick(view: View) {
        // Taps that come too close together are dropped.
        if (AppUtil.isFastClick()) {
            return
        }

        // The image's selected flag holds the paused state.
        val startEndTipImg = layout.findViewById<ImageView>(R.id.start_end_tip_img)
        // 暂停和开始等待
        if (startEndTipImg.isSelected) { // 已经暂停等待了，开始等待
            // Selected sends 0 and unselected sends 1. The image's selected state is only read
            // here, never changed.
            fragment.requestOrderWait(info, 0, fragment.timeDuration)
        } else { // 正在等待，暂停等待
            fragment.requestOrderWait(info, 1, fragment.timeDuration)
        }
    }
}
