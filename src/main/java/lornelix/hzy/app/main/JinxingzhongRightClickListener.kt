/*
 * Ends the trip from the right button of an in-progress order. Nothing is sent until the user
 * confirms the dialog. Then the wait is sent with 0 and the order moves to status 4.
 */
package lornelix.hzy.app.main

import android.view.View

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

import lornelix.hzy.app.common.AppTipDialogFragment

internal class JinxingzhongRightClickListener(private val orderDealFragment: OrderDealFragment,
                                                                      private val isPlayVoice: Boolean,
                                                                      private val info: OrderInfoBean,
                                                                      private val isRefreshOnly: Boolean) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Rapid repeat taps are ignored, so only one dialog opens.
        if (AppUtil.isFastClick()) {
            return
        }
        // Dismissing the dialog without confirming leaves the order as it is.
        val fragment = AppTipDialogFragment.newInstance("确定已到达目的地，出行完成？")
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {

            override fun onConfirmClick() {
                // The wait request is sent before the status change, carrying the current
                // timeDuration.
                orderDealFragment.requestOrderWait(info,0,orderDealFragment.timeDuration)
                orderDealFragment.requestUpdateOrderStatus(info, 4, 4)
            }
        }
        // The dialog lives in the fragment's child fragment manager.
        fragment.show(orderDealFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
