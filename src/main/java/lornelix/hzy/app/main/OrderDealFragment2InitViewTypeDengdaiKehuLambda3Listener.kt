package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * Holds the click listener to reach its fragment and order.
 */
internal class OrderDealFragment2InitViewTypeDengdaiKehuLambda3Listener(var outer: OrderDealFragment2InitViewTypeDengdaiKehuLambda3) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        // The wait call with flag 0 goes out before the status changes to 3.
        outer!!.orderFragment.requestOrderWait(outer!!.info, 0, outer!!.orderFragment.timeDuration)
        outer!!.orderFragment.requestUpdateOrderStatus(outer!!.info, 3, 3)//状态：开始行程
    }
}
