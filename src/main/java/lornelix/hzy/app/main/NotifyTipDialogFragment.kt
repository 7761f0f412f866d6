/*
 * Shows a centered tip dialog with a close icon and a confirm button, whose back-key and
 * outside-touch dismissal follow a cancel flag. newInstance puts that flag in the arguments bundle
 * and, when a PersonInfoBean is given, posts it as a sticky NotifyInfoEvent; onCreate reads the
 * flag and eventInfo copies the event's info into a private field. initView wires the cancel
 * behavior and both click handlers, and onStart calls EventBusUtil.removeAllSticky, then sizes the
 * dialog to its root layout's measured height.
 */
package lornelix.hzy.app.main

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import lornelix.hzy.app.R

/**
 * Shows a tip dialog. The optional PersonInfoBean arrives as a sticky NotifyInfoEvent, not through
 * the arguments bundle; only the cancel flag travels in the bundle.
 */
class NotifyTipDialogFragment : BaseDialogFragment() {

    /**
     * 标识是否是第一次展示
     */
    private var isFirstVisible = true

    /**
     * 是否可以被取消
     */
    private var isCancel = true

    /**
     * Carrier for the optional person info; newInstance posts one only when the info it is given
     * is not null.
     */
    class NotifyInfoEvent {
        var info: PersonInfoBean? = null
    }

    override fun getEmptyLayout(): View? {
        // Uses mView!!, so it throws a NullPointerException if called before the view exists.
        return mView!!.findViewById<FrameLayout>(R.id.root_layout)
    }


    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_tip_notify
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (null != bundle) {
            // getBoolean returns false for a missing key, but newInstance always writes it; the
            // field keeps its default of true only when there are no arguments at all.
            isCancel = bundle.getBoolean("isCancel")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: NotifyInfoEvent) {
        info = event.info
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }

        // Clears the flag on the first visible hint after the view is initialized; hints before
        // that return early above.
        if (isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        //初始化副布局
        initRootLayout()

        initData()
        // Relies on super.onCreateView having set mView; the !! throws otherwise.
        return mView!!
    }

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                // Returning true consumes the key: with isCancel false a back press is swallowed
                // and the dialog stays, while with isCancel true this returns false and normal
                // back handling applies.
                return keyCode == KeyEvent.KEYCODE_BACK && !isCancel
            }
        })
        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Ignores the tap whenever AppUtil.isFastClick returns true.
                if (AppUtil.isFastClick()) {
                    return
                }
                dismiss()
            }
        })
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The listener, if set, is told before the dialog closes.
                mOnDismissListener?.onConfirmClick()
                dismiss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
        // A MeasureSpec of 0 means UNSPECIFIED mode with size 0, so the root measures at its
        // natural height with no limit; that measuredHeight becomes the dialog height below.
        mView!!.findViewById<FrameLayout>(R.id.root_layout)!!.measure(0, 0)
        setDialogHeight(mView!!.findViewById<FrameLayout>(R.id.root_layout)!!.measuredHeight, Gravity.CENTER, FrameLayout.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)//DialogFragment对话框在屏幕中显示，居中，宽度占满整个屏幕
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initData() {

    }

    //信息实体类
    private var info: PersonInfoBean? = null

    companion object {
        fun newInstance(info: PersonInfoBean? = null, isCancel: Boolean = true): NotifyTipDialogFragment {
            if (null != info) {
                val event = NotifyInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            val fragment = NotifyTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle

            return fragment
        }
    }

}
