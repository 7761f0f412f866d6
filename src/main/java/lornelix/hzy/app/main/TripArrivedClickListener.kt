/*
 * Walks the user through two chained confirmation dialogs after the trip has arrived. The first
 * asks about the trip fare and offers "paid" and "not paid yet". Confirming it opens a second
 * dialog that asks the user to confirm the payment. Only confirming that second dialog calls
 * dealFragment.requestUpdateOrderStatus with the stored order info. Declining either dialog sends
 * no request from this class.
 */
package lornelix.hzy.app.main

import android.view.View
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import lornelix.hzy.app.common.AppTipDialogFragment

/**
 * 目的地已到达，提醒支付出行费用
 */
class TripArrivedClickListener(private val dealFragment: OrderDealFragment2, private val isPlayVoice: Boolean,
                               private val info: OrderInfoBean) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (AppUtil.isFastClick())
            return
        val fragment = AppTipDialogFragment.newInstance("目的地已到达，提醒支付出行费用", true, true, "已支付", "暂未支付")
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                fragment.clearAlpha = false
                // This local name shadows the outer dialog, so the listener and show call below
                // refer to the second dialog.
                val fragment = AppTipDialogFragment.newInstance("确认已支付出行费用？")
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        dealFragment.requestUpdateOrderStatus(info, 10, 10)
                    }
                }

                fragment.show(dealFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }

        fragment.show(dealFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
