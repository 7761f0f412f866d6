/*
 * Shows a VIP tip dialog with close and confirm buttons that both dismiss it; the confirm button
 * first notifies mOnDismissListener. newInstance puts the cancel flag in the arguments bundle and
 * hands the PersonInfoBean over as a sticky VipInfoEvent, which eventInfo stores in info. onCreate
 * restores the flag, and initView applies it to outside touches and to the back key. onStart
 * clears sticky events and sizes the dialog to its root layout's measured height.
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

class VipTipDialogFragment : BaseDialogFragment() {

    /**
     * Defaults to true, but onCreate overwrites it from the arguments, and getBoolean yields false
     * if the key is absent.
     */
    private var isCancel: Boolean = true
    private var isFirstVisible: Boolean = true
    private var info:PersonInfoBean? = null

    companion object {
        fun newInstance(info: PersonInfoBean?,isCancel: Boolean = true): VipTipDialogFragment {
            // The info is handed over as a sticky event and picked up in eventInfo
            if(info != null){
                // Posted only for a non-null info, so a null info leaves the field unset unless an
                // earlier sticky VipInfoEvent is still on the bus.
                val event = VipInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            val fragment = VipTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_tip_vip
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            isCancel = args.getBoolean("isCancel")
        }
    }
    /**
     * Because it is sticky, an event posted in newInstance before the fragment exists is still
     * delivered once this subscriber is registered, on the main thread.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VipInfoEvent){
        info = event.info
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        // Skipped until the view is initialised, so a visibility change before that leaves
        // isFirstVisible true.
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
        // Swallow the back key when the dialog is not cancelable
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        })
        (mView.findViewById<ImageView>(R.id.close_img)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                dismiss()
            }
        })
        (mView.findViewById<TextViewApp>(R.id.confirm_text)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The listener is called before dismiss, while the dialog is still showing.
                mOnDismissListener?.onConfirmClick()
                dismiss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the bus, not only VipInfoEvent, so a later dialog created
        // without info does not receive this one's data.
        EventBusUtil.removeAllSticky()
        // A measure spec of 0 means UNSPECIFIED with size 0, so the root reports its natural
        // height. setDialogHeight then uses that height with centred gravity and the standard
        // dialog animation.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot){

        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initData() {
    }


    class VipInfoEvent{
        var info:PersonInfoBean?=null
    }
}
