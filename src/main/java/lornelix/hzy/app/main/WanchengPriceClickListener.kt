/*
 * Lets the driver change the price. The dialog is prefilled with the amount now shown, and a
 * confirmed entry that passes the number check is sent with requestUpdateOrderPrice.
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

internal class WanchengPriceClickListener(
    private val layout: View,
    private val orderDealFragment: OrderDealFragment,
    private val isPlayVoice: Boolean,
    private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        // A tap that follows the last one too closely does nothing.
        if (AppUtil.isFastClick()) {
            return
        }
        val moneyTipText = layout.findViewById<TextViewApp>(R.id.money_tip_text)
        // The prefill is the text of money_tip_text, so the driver edits the amount already shown.
        // The other arguments are passed as they stand.
        val fragment = InputContentDialogFragment.newInstance(
            "请输入支付金额",
            moneyTipText.getText().toString(),
            11,
            true,
            true,
            false,
            true,
            false,
            "请输入正确的支付金额"
        )
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(inputContent: String) {
                // Confirming an empty entry sends nothing and shows no message.
                if (inputContent.length > 0) {
                    // An entry that fails getContentIsNumber is not sent, and the message
                    // "请输入正确的支付金额" is handed to that check.
                    if (AppUtil.getContentIsNumber(
                            orderDealFragment.mContext,
                            inputContent,
                            "请输入正确的支付金额",
                            false
                        )
                    ) {
                        // The typed string is sent as entered; nothing here parses or rounds it.
                        orderDealFragment.requestUpdateOrderPrice(inputContent)
                    }
                }
            }
        }
        // Unlike the status dialogs, this one is shown in the activity's fragment manager.
        fragment.show(orderDealFragment.mContext.supportFragmentManager, InputContentDialogFragment::class.java.name)
    }
}
