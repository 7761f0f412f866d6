package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

class ConfirmKehuDismissListener internal constructor(private val listener: ConfirmKehuClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        // Sends flag 0 with the final timeDuration before the order moves to status 3.
        listener.fragment.requestOrderWait(listener.info, 0, listener.fragment.timeDuration)
        listener.fragment.requestUpdateOrderStatus(listener.info, 3, 3)
    }
}
