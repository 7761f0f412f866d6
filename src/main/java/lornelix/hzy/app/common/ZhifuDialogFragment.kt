/*
 * Bottom dialog for choosing a payment type for a shown price. newInstance stores price and the
 * initial type in arguments, onCreate copies them into fields, and initView shows the price, marks
 * the selected option and moves the mark on each tap. Confirm passes the chosen payType to
 * mOnDismissListener and dismisses.
 */
package lornelix.hzy.app.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R

/**
 * 选择支付方式：0 支付宝，1 微信
 */
class ZhifuDialogFragment : BaseDialogFragment() {

    private var price = 0.0
    /**
     * Replaced in onCreate whenever arguments exist; a missing "type" key then reads as 0.
     */
    private var payType = Constant.TYPE_ZHIFU_WX

    companion object {
        fun newInstance(price: Double, type: Int): ZhifuDialogFragment {
            val fragment = ZhifuDialogFragment()
            fragment.arguments = Bundle().apply {
                putDouble("price", price)
                putInt("type", type)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_zhifu

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            price = getDouble("price")
            payType = getInt("type")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<TextViewApp>(R.id.money_text).text = AppUtil.formatPriceWithRmb(price)
        val zfb = mView.findViewById<TextViewApp>(R.id.zhifubao_text)
        val wx = mView.findViewById<TextViewApp>(R.id.weixin_text)
        // Both selected states are recomputed from payType; if it matches neither constant,
        // neither option is marked.
        val select = {
            zfb.isSelected = payType == Constant.TYPE_ZHIFU_ZFB
            wx.isSelected = payType == Constant.TYPE_ZHIFU_WX
        }
        select()
        // A tap only changes the local field; nothing is reported until confirm.
        zfb.setOnClickListener { payType = Constant.TYPE_ZHIFU_ZFB; select() }
        wx.setOnClickListener { payType = Constant.TYPE_ZHIFU_WX; select() }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onConfirmClick(payType)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The third argument is -1, equal to MATCH_PARENT, where the tip dialog passes four fifths
        // of the display width.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, -1, android.R.style.Animation_InputMethod)
    }
}
