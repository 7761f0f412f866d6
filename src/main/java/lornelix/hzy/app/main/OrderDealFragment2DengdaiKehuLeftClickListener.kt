/*
 * Click handler that sends a wait request for the order. It picks the flag from the selected state
 * of start_end_tip_img and passes the fragment's running timeDuration.
 */
package lornelix.hzy.app.main

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import lornelix.hzy.app.R

internal class OrderDealFragment2DengdaiKehuLeftClickListener(var layout: FrameLayout, var orderFragment: OrderDealFragment2, var isPlayVoice: Boolean, var info: OrderInfoBean) : View.OnClickListener {
    //等待客户— 播报
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        val start_end_tip_img = layout.findViewById<ImageView>(R.id.start_end_tip_img)
        // A selected image sends flag 0 and an unselected one sends 1. For example, an unselected
        // image with timeDuration 30 calls requestOrderWait(info, 1, 30).
        if (start_end_tip_img.isSelected) {
            orderFragment.requestOrderWait(info, 0, orderFragment.timeDuration)
        } else {
            orderFragment.requestOrderWait(info, 1, orderFragment.timeDuration)
        }
    }
}
