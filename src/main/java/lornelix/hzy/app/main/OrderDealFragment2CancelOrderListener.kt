/*
 * Confirming the cancel dialog shows a loading indicator and sends a cancelOrder request for the
 * fragment's orderId, with the reply handled by OrderDealFragment2CancelOrderObserver.
 */
package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil

class OrderDealFragment2CancelOrderListener(val fragment: OrderDealFragment2) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        fragment.mContext.showDialogLoading(true)
        // Both extra cancelOrder arguments are sent as null.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.cancelOrder(fragment.orderId, null, null), fragment.mContext, fragment,
            OrderDealFragment2CancelOrderObserver(this, fragment.mContext))

    }
    
}
