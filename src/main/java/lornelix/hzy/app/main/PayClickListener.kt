/*
 * Opens an amount-entry dialog when the pay control is tapped, prefilled with the current text of
 * the money_tip_text view inside the given layout. Only a non-empty entry that
 * AppUtil.getContentIsNumber accepts reaches dealFragment.requestUpdateOrderPrice. The dialog is
 * shown through the fragment manager of the deal fragment's activity.
 */
package lornelix.hzy.app.main

import android.view.View
import android.widget.FrameLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp
import lornelix.hzy.app.R
import lornelix.hzy.app.common.InputContentDialogFragment

class PayClickListener(private val layout: FrameLayout, private val dealFragment: OrderDealFragment2, private val isPlayVoice: Boolean,
                       private val info: OrderInfoBean) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Taps are dropped while AppUtil.isFastClick() reports true, so quick repeated taps do not
        // open a second dialog.
        if (AppUtil.isFastClick())
            return
        val moneyTipText = layout.findViewById<TextViewApp>(R.id.money_tip_text)
        val fragment = InputContentDialogFragment.newInstance("请输入支付金额", moneyTipText.text.toString(), 11, true, true, false, true, false, "请输入正确的支付金额")
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                // The empty check runs first, so an empty entry never reaches the number check or
                // its error text.
                if (content.isNotEmpty() && AppUtil.getContentIsNumber(dealFragment.mContext, content, "请输入正确的支付金额", false)) {
                    dealFragment.requestUpdateOrderPrice(content)
                }
            }
        }
        fragment.show(dealFragment.mContext.supportFragmentManager, InputContentDialogFragment::class.java.name)
    }
}
