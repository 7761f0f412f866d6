/*
 * Shows a centered location tip dialog with a close icon and a confirm button. newInstance can
 * post a PersonInfoBean as a sticky bus event and stores the isCancel flag in the arguments, which
 * onCreate reads back. initView applies that flag to outside taps and the back key. onStart clears
 * sticky events and sizes the dialog to the root layout's measured height. Confirm notifies
 * mOnDismissListener and then dismisses, while close only dismisses.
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

class LocationTipDialogFragment : BaseDialogFragment() {
    class LocationInfoEvent {
        var info: PersonInfoBean? = null
    }

    companion object {
        /**
         * With isCancel false, neither an outside tap nor the back key closes the dialog. With
         * info null, no event is posted.
         */
        fun newInstance(info: PersonInfoBean? = null, isCancel: Boolean = true): LocationTipDialogFragment {
            if (info != null) {
                EventBusUtil.postSticky(LocationInfoEvent().apply {
                    this.info = info
                })
            }

            return LocationTipDialogFragment().apply {
                var bundle = Bundle()
                bundle.putBoolean("isCancel", isCancel)
                this.arguments = bundle
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_dialog_tip_location


    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    private var info: PersonInfoBean? = null
    private var isCancel = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // getBoolean would default to false if the key were missing, but newInstance always
            // stores it.
            isCancel = this.getBoolean("isCancel")
        }
    }

    /**
     * Sticky, so a LocationInfoEvent posted before this fragment subscribes is still delivered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: LocationInfoEvent) {
        info = event.info
    }

    private var isFirstVisible = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility changes that arrive before the view is built are ignored; after that, the
        // first visible call sets isFirstVisible to false.
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {

        dialog.setCanceledOnTouchOutside(isCancel)

        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {

                // Returning true consumes the key, so back is blocked only when isCancel is false,
                // and every other key passes through.
                return keyCode == KeyEvent.KEYCODE_BACK && !isCancel
                //false 返回不拦截，  true返回拦截，不处理
            }
        })

        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (AppUtil.isFastClick()) {
                    return
                }

                dismiss()
            }
        })

        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (AppUtil.isFastClick()) {
                    return
                }

                // The listener may be unset, hence the safe call. It is notified before dismiss,
                // while the dialog is still showing.
                mOnDismissListener?.onConfirmClick()

                dismiss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // This clears every sticky event on the bus, not only LocationInfoEvent, so a later newInstance
        // without info does not pick up a stale one.
        EventBusUtil.removeAllSticky()

        // measure(0, 0) passes unspecified size specs, so measuredHeight is the content's natural
        // height, which setDialogHeight then uses for the window.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)

        setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()

        // Nothing past this check may run before the root layout exists.
        if (!isInitRoot()) {
            return
        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initData() {}
}
