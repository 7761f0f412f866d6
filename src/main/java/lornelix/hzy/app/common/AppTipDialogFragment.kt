/*
 * Confirmation dialog whose text, buttons, colours and outside-tap behaviour all come from the
 * Bundle built in newInstance, so they are kept when the fragment is recreated. initView reads the
 * arguments back under the same keys, and each button calls its mOnDismissListener method before
 * dismissing. onStart centers the dialog at four fifths of the display width.
 */
package lornelix.hzy.app.common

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
 * 通用确认弹窗
 */
class AppTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(content: String, isShowTitle: Boolean = false, isShowCancel: Boolean = true,
                        confirmText: String = "确定", cancelText: String = "取消",
                        confirmColorRes: Int = 0, cancelColorRes: Int = 0, isCancelOutside: Boolean = false): AppTipDialogFragment {
            val fragment = AppTipDialogFragment()
            fragment.arguments = Bundle().apply {
                putString("content", content)
                putBoolean("isShowTitle", isShowTitle)
                putBoolean("isShowCancel", isShowCancel)
                putString("confirmText", confirmText)
                putString("cancelText", cancelText)
                // A color resource of 0 means keep the layout's text color; initView applies only
                // non-zero values.
                putInt("confirmColorRes", confirmColorRes)
                putInt("cancelColorRes", cancelColorRes)
                putBoolean("isCancelOutside", isCancelOutside)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_tip

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // With no arguments every boolean reads false, every int 0 and every string null.
        val args = arguments ?: Bundle()
        dialog.setCanceledOnTouchOutside(args.getBoolean("isCancelOutside"))
        mView.findViewById<TextViewApp>(R.id.title_text).visibility = if (args.getBoolean("isShowTitle")) View.VISIBLE else View.GONE
        mView.findViewById<TextViewApp>(R.id.content_text).text = args.getString("content")
        val confirmText = mView.findViewById<TextViewApp>(R.id.confirm_text)
        val cancelText = mView.findViewById<TextViewApp>(R.id.cancel_text)
        confirmText.text = args.getString("confirmText")
        cancelText.text = args.getString("cancelText")
        // Read with default true, matching newInstance's default, while the other booleans default
        // to false.
        cancelText.visibility = if (args.getBoolean("isShowCancel", true)) View.VISIBLE else View.GONE
        if (args.getInt("confirmColorRes") != 0) confirmText.setTextColor(resources.getColor(args.getInt("confirmColorRes")))
        if (args.getInt("cancelColorRes") != 0) cancelText.setTextColor(resources.getColor(args.getInt("cancelColorRes")))
        confirmText.setOnClickListener {
            // When AppUtil.isFastClick returns true the tap is dropped and the dialog stays open.
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The listener is optional; without one the button only dismisses.
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
        cancelText.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onDismissClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Width is four fifths of the display in integer pixels, e.g. 1080 gives 864.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, AppUtil.getDisplayW() * 4 / 5, android.R.style.Animation_Dialog)
    }
}
