/*
 * Closes the payment step with two confirmations. The first dialog asks whether the fare is paid.
 * Its confirm opens a second dialog, and only that confirm moves the order to status 10. Declining
 * either dialog sends nothing.
 */
package lornelix.hzy.app.main

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import lornelix.hzy.app.common.AppTipDialogFragment

internal class WanchengRightClickListener(
    private val orderDealFragment: OrderDealFragment,
    private val isPlayVoice: Boolean,
    private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            // Repeated taps inside the guard window are dropped before any dialog opens.
            return
        }
        // The trailing arguments set the button texts "已支付" and "暂未支付".
        val fragment = AppTipDialogFragment.newInstance(
            "目的地已到达，提醒支付出行费用",
            true,
            true,
            "已支付",
            "暂未支付"
        )
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // Runs on the first dialog just before the second one opens.
                fragment.setClearAlpha(false)
                // Second confirmation before the order status is updated
                val payConfirmFragment = AppTipDialogFragment.newInstance("确认已支付出行费用？")
                payConfirmFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // Status 10 is sent only after both confirmations.
                        orderDealFragment.requestUpdateOrderStatus(info, 10, 10)
                    }
                }
                // Both dialogs share the activity's fragment manager and the same class-name tag.
                payConfirmFragment.show(orderDealFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
        fragment.show(orderDealFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
