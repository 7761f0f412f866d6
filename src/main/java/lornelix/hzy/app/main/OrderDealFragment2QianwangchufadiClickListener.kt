/*
 * Shows a tip dialog when an order is clicked. On confirm,
 * OrderDealFragment2QianwangchufadiDismissListener updates that order's status through the
 * fragment.
 */
package lornelix.hzy.app.main

import android.view.View

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

import lornelix.hzy.app.common.AppTipDialogFragment

internal class OrderDealFragment2QianwangchufadiClickListener(internal val orderFragment: OrderDealFragment2,
                                                              internal val info: OrderInfoBean
                                                       ) : View.OnClickListener {

    override fun onClick(view: View) {
        // Fast repeated clicks return before any dialog is created.
        if (AppUtil.isFastClick()) { return }

        val dialog = AppTipDialogFragment.newInstance("确定已到达出发地，等待客户？")
        // Passing this gives the dismiss listener access to orderFragment and info.
        dialog.mOnDismissListener = OrderDealFragment2QianwangchufadiDismissListener(this)
        dialog.show(orderFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
