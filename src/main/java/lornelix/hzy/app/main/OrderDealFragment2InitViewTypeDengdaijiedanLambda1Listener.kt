package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

internal class OrderDealFragment2InitViewTypeDengdaijiedanLambda1Listener(var outer: OrderDealFragment2InitViewTypeDengdaijiedanLambda1) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        // A nonzero orderPushId takes the push route; zero takes the status route with 0, 0.
        if (outer!!.orderFragment.orderPushId != 0) {
            //抢单：拒绝
            outer!!.orderFragment.requestUpdateOrderStatusPush(outer!!.info, 2)
        } else {
            //指派单：拒绝
            outer!!.orderFragment.requestUpdateOrderStatus(outer!!.info, 0, 0)
        }
    }
}
