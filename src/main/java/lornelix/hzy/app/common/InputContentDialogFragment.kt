/*
 * A dialog fragment that collects one piece of text, configured by flags that newInstance packs
 * into arguments and onCreate reads back. initView turns those flags into input filters, cancel
 * rules and a prefilled value with the caret at the end. Each edit is copied into an optional
 * TextView passed in through setTextView. Confirm validates the text, hands it to
 * mOnDismissListener.onConfirmClick and dismisses. KeyBoardUtil reports keyboard visibility to
 * showKeyBoard, where a hidden keyboard closes the dialog, except for the first report after
 * onPause.
 */
package lornelix.hzy.app.common

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.keyboard.KeyBoardUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.MsgEditText
import java.lang.ref.WeakReference
import lornelix.hzy.app.R

class InputContentDialogFragment : BaseDialogFragment() {

    private var keyBoardUtil: KeyBoardUtil? = null
    private var isInputNumber = false//是否输入数字
    private var isInputFloat = false//是否输入小数
    private var contentHint = ""
    private var isPwd = false//是否密码
    private var isCancel = true//是否可取消
    private var isMustInput = false//是否必输

    private var isAllowZero = false //是否允许0

    private var toastText = ""//数字校验不通过时的提示

    private var maxLength = 60

    private var contentComment = ""

    private var textView: TextView? = null

    companion object {

        /**
         * Defaults here (maxLength 500, isAllowZero true) differ from the field defaults (60,
         * false), so a dialog built here behaves differently from one whose arguments are absent.
         */
        fun newInstance(
            contentHint: String, content: String, maxLength: Int = 500,
            isInputNumber: Boolean = false, isInputFloat: Boolean = false,
            isPwd: Boolean = false, isMustInput: Boolean = false, isAllowZero: Boolean = true,
            toastText: String = "", isCancel: Boolean = true
        ): InputContentDialogFragment {
            val fragment = InputContentDialogFragment()
            val bundle = Bundle()
            bundle.putString("contentHint", contentHint)
            bundle.putString("content", content)
            bundle.putString("toastText", toastText)
            bundle.putInt("maxLength", maxLength)
            bundle.putBoolean("isPwd", isPwd)
            bundle.putBoolean("isInputNumber", isInputNumber)
            bundle.putBoolean("isMustInput", isMustInput)
            bundle.putBoolean("isInputFloat", isInputFloat)
            bundle.putBoolean("isAllowZero", isAllowZero)

            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment

        }
    }


    override fun getLayoutId(): Int {
        return R.layout.common_fragment_input_content
    }

    /**
     * 加载切换界面
     */
    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.root_layout)
    }

    private fun initData() {

    }

    /**
     * Returns early until the base class marks the view as built, then builds the root and data
     * only on the first visible call while isInitRoot is still false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    /**
     * Missing keys fall back to false or 0 (for example maxLength becomes 0), while null arguments
     * leave the field defaults untouched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            isCancel = getBoolean("isCancel")
            isInputNumber = getBoolean("isInputNumber")
            isInputFloat = getBoolean("isInputFloat")
            isPwd = getBoolean("isPwd")
            isMustInput = getBoolean("isMustInput")
            isAllowZero = getBoolean("isAllowZero")
            contentComment = getString("content") ?: ""
            contentHint = getString("contentHint") ?: ""
            toastText = getString("toastText") ?: ""
            maxLength = getInt("maxLength")
        }
    }

    /**
     * The TextView is cleared in dismiss and onDestroy, so a caller must set it again each time
     * the dialog is shown.
     */
    fun setTextView(textView: TextView) {
        this.textView = textView
    }


    //监听内容变化
    private class MyTextWatcher constructor(fragment: InputContentDialogFragment) :
        TextWatcher {

        /**
         * The weak reference keeps the EditText's listener from holding the fragment, and edits
         * are ignored once the fragment is collected.
         */
        private val weakReference: WeakReference<InputContentDialogFragment> =
            WeakReference(fragment)

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Rereads the edit field rather than using s, copying its current text into the linked
         * TextView.
         */
        override fun afterTextChanged(s: Editable?) {
            weakReference.get()?.apply {
                textView?.text = mView.findViewById<MsgEditText>(R.id.comment_edit).text
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Wires the keyboard listener, then the cancel rules: when isCancel is false, the key listener
     * returns true for the back key, which consumes it.
     */
    override fun initView(mView: View) {
        addOnSoftKeyBoardVisibleListener(mView.findViewById(R.id.root_layout))
        //是否可取消
        dialog.setCanceledOnTouchOutside(isCancel)
        //是否可取消
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        // Returning false lets the touch continue to other handlers even after dismiss has run.
        mView.findViewById<View>(R.id.view_temp_comment).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (isCancel) {
                    dismiss()
                }
            }
            false
        }
        mView.findViewById<MsgEditText>(R.id.comment_edit).hint = contentHint

        // Numeric modes cap length at 11 whatever maxLength is, so 500 becomes 11 and 6 stays 6,
        // while password mode ignores maxLength and uses a fixed 20.
        if (isInputNumber) {
            if (isInputFloat) {
                AppUtil.setFloatEdittext(mView.findViewById(R.id.comment_edit), maxLength.coerceAtMost(11))
            } else {
                AppUtil.setNumberEdittext(mView.findViewById(R.id.comment_edit), maxLength.coerceAtMost(11))
            }
        } else {
            if (isPwd) {
                //密码
                mView.findViewById<MsgEditText>(R.id.comment_edit).filters =
                    arrayOf(AppUtil.inputFilterPwd, InputFilter.LengthFilter(20))

            } else {
                AppUtil.setInputFilterEmoji(mView.findViewById(R.id.comment_edit), maxLength)
            }
        }

        // The prefill is set before the watcher is added below, so it is not copied into textView.
        if (contentComment.isNotEmpty()) {
            mView.findViewById<MsgEditText>(R.id.comment_edit).apply {
                setText(contentComment)
                setSelection(contentComment.length)
            }
        }
        mView.findViewById<MsgEditText>(R.id.comment_edit).addTextChangedListener(MyTextWatcher(this))
        mView.findViewById<FrameLayout>(R.id.confirm_text).setOnClickListener {
            // Drops repeated taps inside the fast-click window so the callback fires at most once
            // per quick burst.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val inputText = mView.findViewById<MsgEditText>(R.id.comment_edit).text.toString()

            // For required input, the hint text is reused as the toast message.
            if (isMustInput && inputText.isEmpty()) {
                showToast(mContext, contentHint)
                return@setOnClickListener
            }

            // The number check runs only when input is required, numeric and decimal together, so
            // integer mode and optional input skip it.
            if (isMustInput && isInputNumber && isInputFloat) {
                if (!AppUtil.getContentIsNumber(mContext, inputText, toastText, isAllowZero)) {
                    return@setOnClickListener
                }
            }
            // The keyboard is hidden before the callback and dismiss.
            AppUtil.hideInput(mContext)

            mOnDismissListener?.onConfirmClick(inputText)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog height is one third of the display height each time it starts.
        setDialogHeight(AppUtil.getDisplayH() / 3)
    }

    override fun showKeyBoard(isShow: Boolean, height: Int) {
        LogUtil.show(
            "showKeyBoard====isShow:" + isShow + "=====height:" + height, "location"
        )
        // The first keyboard report after onPause is swallowed and clears the flag, so a keyboard
        // that hides while pausing does not dismiss the dialog.
        if (isPause) {
            isPause = false
            return
        }
        // A hidden keyboard dismisses the dialog even when isCancel is false.
        if (!isShow) {
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        textView = null

    }

    override fun onDestroy() {
        textView = null
        // Saves the current text into contentComment and detaches the keyboard listener before the
        // base teardown.
        contentComment = mView.findViewById<MsgEditText>(R.id.comment_edit).text.toString()
        keyBoardUtil?.removeListener()
        super.onDestroy()
    }

    private var isPause = false
    override fun onPause() {
        super.onPause()
        // The pause flag is only set once the root is built, matching the guard in onResume.
        if (!isInitRoot) return
        LogUtil.show("onPause====", "location")
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) return
        LogUtil.show("onResume====", "location")
        // The 100 ms delay gives the view time to settle before the keyboard is requested again.
        mView.findViewById<LinearLayout>(R.id.comment_layout_real).postDelayed({
            //延迟弹出软键盘
            EditTextUtil.showSoft(mContext, mView.findViewById(R.id.comment_edit))
        }, 100)
    }

    override fun retry() {
        super.retry()
    }

    /**
     * Reuses one KeyBoardUtil and registers this fragment as the receiver of showKeyBoard.
     */
    fun addOnSoftKeyBoardVisibleListener(view: View) {
        if (keyBoardUtil == null) {
            keyBoardUtil = KeyBoardUtil()
        }
        keyBoardUtil?.addOnSoftKeyBoardVisibleListener(mContext, view, this)
    }
}
