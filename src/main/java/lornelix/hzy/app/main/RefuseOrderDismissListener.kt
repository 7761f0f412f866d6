package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

class RefuseOrderDismissListener internal constructor(private val listener: RefuseOrderClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        // A nonzero orderPushId goes through the push request with 2; otherwise the order gets
        // status 0.
        if (listener.fragment.orderPushId != 0)
            listener.fragment.requestUpdateOrderStatusPush(listener.info, 2)
        else
            listener.fragment.requestUpdateOrderStatus(listener.info, 0, 0)
    }
}
