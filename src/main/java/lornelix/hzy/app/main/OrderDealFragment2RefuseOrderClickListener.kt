/*
 * On click, asks in a confirmation dialog whether to refuse the order. The dismiss listener is
 * given this listener so it can read orderFragment and info.
 */
package lornelix.hzy.app.main

import android.view.View
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import lornelix.hzy.app.common.AppTipDialogFragment

internal class OrderDealFragment2RefuseOrderClickListener(var orderFragment: OrderDealFragment2, var info: OrderInfoBean) : View.OnClickListener {
    //拒接接单
    override fun onClick(v: View) {
        // Quick repeat taps return here instead of opening another dialog.
        if (AppUtil.isFastClick()) {
            return
        }
        val dialog = AppTipDialogFragment.newInstance(
                "确定拒绝接单吗？")
        dialog.mOnDismissListener = OrderDealFragment2RefuseOrderDismissListener(this)
        dialog.show(orderFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
