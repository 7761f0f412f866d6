/*
 * On click, shows a confirmation dialog about having picked up the customer and starting the trip.
 * The dismiss listener receives this listener, so it can reach orderFragment, isPlayVoice and
 * info.
 */
package lornelix.hzy.app.main

import android.view.View
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import lornelix.hzy.app.common.AppTipDialogFragment

internal class OrderDealFragment2ConfirmKehuClickListener(var orderFragment: OrderDealFragment2, var isPlayVoice: Boolean, var info: OrderInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        val dialog = AppTipDialogFragment.newInstance(
                "确定已接到客户，开始行程？")
        // Set before show so the dismiss callback is in place whenever the dialog closes.
        dialog.mOnDismissListener = OrderDealFragment2ConfirmKehuDismissListener(this)
        //出发行程
        dialog.show(orderFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
