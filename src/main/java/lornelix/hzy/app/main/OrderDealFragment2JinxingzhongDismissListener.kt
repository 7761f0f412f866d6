/*
 * On dialog confirm, makes two requests on the click listener's fragment for the order that
 * listener holds.
 */
package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

class OrderDealFragment2JinxingzhongDismissListener internal constructor(private val clickListener: OrderDealFragment2JinxingzhongClickListener) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        // Runs before the status update, with flag 0 and the fragment's timeDuration.
        clickListener.orderFragment.requestOrderWait(clickListener.info, 0, clickListener.orderFragment.timeDuration)
        clickListener.orderFragment.requestUpdateOrderStatus(clickListener.info, 4, 4)
    }
}
