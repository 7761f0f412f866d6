/*
 * Shows a confirmation dialog when an order is clicked. The dialog gets an
 * OrderDealFragment2JinxingzhongDismissListener that holds this listener, so confirming acts on
 * the same fragment and order passed to this constructor.
 */
package lornelix.hzy.app.main

import android.view.View

import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

import lornelix.hzy.app.common.AppTipDialogFragment

internal class OrderDealFragment2JinxingzhongClickListener(internal val orderFragment: OrderDealFragment2,
                                                            internal val playVoice : Boolean,
                                                            internal val info: OrderInfoBean,
                                                            internal val refreshListOnly: Boolean
                                                       ) : View.OnClickListener {

    override fun onClick(view: View) {
        // Returns before any dialog is built when AppUtil.isFastClick() reports true.
        if (AppUtil.isFastClick()) { return }

        val dialog = AppTipDialogFragment.newInstance("确定已到达目的地，出行完成？")
        // Passing this gives the dismiss listener access to orderFragment and info without copying
        // them.
        dialog.mOnDismissListener = OrderDealFragment2JinxingzhongDismissListener(this)
        // Uses the fragment's child manager, so the dialog belongs to orderFragment rather than to
        // its activity.
        dialog.show(orderFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
