/*
 * On confirm, sends the wait with 0 and the fragment's timeDuration, then moves the order to
 * status 3. The order and the fragment come from the owning click listener.
 */
package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

internal class OrderDealFragment2ConfirmKehuDismissListener(var clickListener: OrderDealFragment2ConfirmKehuClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        clickListener.orderFragment.requestOrderWait(clickListener.info, 0, clickListener.orderFragment.timeDuration)
        clickListener.orderFragment.requestUpdateOrderStatus(clickListener.info, 3, 3)//状态：开始行程
    }
}
