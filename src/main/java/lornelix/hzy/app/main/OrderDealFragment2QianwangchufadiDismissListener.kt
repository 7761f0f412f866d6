/*
 * On dialog confirm, sends one status update for the click listener's order through that
 * listener's fragment.
 */
package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

class OrderDealFragment2QianwangchufadiDismissListener internal constructor(private val clickListener: OrderDealFragment2QianwangchufadiClickListener) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        clickListener.orderFragment.requestUpdateOrderStatus(clickListener.info, 2, 2)
    }
}
