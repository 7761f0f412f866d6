/*
 * Makes a wait request for an order on each click, with no dialog. The selected state of
 * start_end_tip_img inside the given layout picks flag 0 or 1, and the fragment's current
 * timeDuration is passed in both cases.
 */
package lornelix.hzy.app.main

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

import lornelix.hzy.app.R

internal class OrderDealFragment2JinxingzhongStatusClickListener(internal val layout: FrameLayout,
                                                         internal val orderFragment: OrderDealFragment2,
                                                         internal val playVoice : Boolean,
                                                         internal val info: OrderInfoBean,
                                                         internal val refreshListOnly: Boolean
)  : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) { return }

        // The image is looked up again on every click. The layout must contain this id, or reading
        // isSelected fails.
        val start_end_tip_img = layout.findViewById<ImageView>(R.id.start_end_tip_img)
        // Selected sends 0 and unselected sends 1; for example, an image that was never selected
        // sends 1.
        if (start_end_tip_img.isSelected) {            orderFragment.requestOrderWait(info, 0, orderFragment.timeDuration)
        } else {
            orderFragment.requestOrderWait(info, 1, orderFragment.timeDuration)
        }
    }

}
