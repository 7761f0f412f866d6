/*
 * Marks arrival at the pick-up point. The right button asks for confirmation and, once it is
 * given, moves the order to status 2. Unlike the finish button, no wait request is sent.
 */
package lornelix.hzy.app.main

import android.view.View

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

import lornelix.hzy.app.common.AppTipDialogFragment

internal class QianwangRightClickListener(private val orderDealFragment: OrderDealFragment,
                                                                private val info: OrderInfoBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Ignores a tap that follows the last one too closely.
        if (AppUtil.isFastClick()) {
            return
        }
        // If the dialog is dismissed without confirming, nothing is sent.
        val fragment = AppTipDialogFragment.newInstance("确定已到达出发地，等待客户？")
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {

            override fun onConfirmClick() {
                orderDealFragment.requestUpdateOrderStatus(info, 2, 2)
            }
        }
        // Shown in the fragment's child fragment manager, tagged with the dialog class name.
        fragment.show(orderDealFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
