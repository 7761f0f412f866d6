/*
 * Confirmation dialog for account deletion. Confirm calls mOnDismissListener.onConfirmClick and
 * then closes; cancel only closes. Whatever the confirm does is up to the listener that the opener
 * sets.
 */
package lornelix.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R

/**
 * 注销账号提示
 */
class ZhuxiaoTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): ZhuxiaoTipDialogFragment = ZhuxiaoTipDialogFragment()
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_zhuxiao

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The listener runs before dismiss. With no listener set, confirm just closes the
            // dialog.
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // Centred dialog that is 4/5 of the display width with content-wrapped height; for
        // example, 1080 px gives 864 px.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, AppUtil.getDisplayW() * 4 / 5, android.R.style.Animation_Dialog)
    }
}
