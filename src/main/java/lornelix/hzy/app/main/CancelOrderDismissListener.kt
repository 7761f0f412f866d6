/*
 * When the user confirms the dialog, shows a loading indicator and sends a cancel request for the
 * fragment's orderId, with the reply handled by CancelOrderObserver.
 */
package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil

class CancelOrderDismissListener constructor(val fragment: OrderDealFragment) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        fragment.mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.cancelOrder(fragment.orderId, null, null), fragment.mContext, fragment,
                CancelOrderObserver(this, fragment.mContext))
    }

}
