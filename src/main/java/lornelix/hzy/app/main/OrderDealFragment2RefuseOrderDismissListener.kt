/*
 * On confirm, picks the refusal request by the kind of order. A nonzero orderPushId refuses a
 * pushed order with status 2. Otherwise the assigned order is set to status 0.
 */
package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

internal class OrderDealFragment2RefuseOrderDismissListener(var clickListener: OrderDealFragment2RefuseOrderClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        if (clickListener.orderFragment.orderPushId != 0) {
            //抢单：拒绝
            clickListener.orderFragment.requestUpdateOrderStatusPush(clickListener.info, 2)
        } else {
            //指派单：拒绝
            clickListener.orderFragment.requestUpdateOrderStatus(clickListener.info, 0, 0)
        }
    }
}
