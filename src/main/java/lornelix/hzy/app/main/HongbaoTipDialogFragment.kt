/*
 * Shows a cash-reward dialog whose amount arrives through a sticky EventBus event instead of the
 * arguments Bundle. newInstance posts a HongbaoInfoEvent holding the data and stores only the
 * isCancel flag in the arguments. eventInfo keeps the received data in info, and initView writes
 * the formatted amount into two text views and paints gradient shaders onto the texts. isCancel
 * controls both outside-touch dismissal and the back key. The confirm button reports through
 * mOnDismissListener before dismissing, while the close button only dismisses. onStart clears
 * sticky events once the dialog starts.
 */
package lornelix.hzy.app.main

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import lornelix.hzy.app.R

/**
 * Description ://红包 提示
 *
 */
class HongbaoTipDialogFragment : BaseDialogFragment() {
    private var isCancel = true
    private var isFirstVisible: Boolean = true
    private var info: DataInfoBean? = null


    override fun getEmptyLayout(): View? {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getBoolean returns false if the key is absent, but newInstance always writes it.
            isCancel = it.getBoolean("isCancel")
        }
    }

    //sticky    是否粘性事件     threadMode 事件执行的线程
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: HongbaoTipDialogFragment.HongbaoInfoEvent) {
        // Only the latest delivered event is kept, and a later event replaces the previous data.
        info = event.info
    }

    class HongbaoInfoEvent {
        var info: DataInfoBean? = null
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility changes are ignored until the view has been initialised.
        if (!isInitView) {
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
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the back key, so when isCancel is false, back does
                // nothing. When it is true, returning false lets the dialog handle the key
                // normally.
                return if (keyCode == KeyEvent.KEYCODE_BACK) {
                    !isCancel
                } else false
            }
        })
        mView.findViewById<TextViewApp>(R.id.money_danwei_tip_text).setText(AppUtil.getRMBTip())
        //设置渐变
        mView.findViewById<TextViewApp>(R.id.money_danwei_tip_text).measure(0, 0)
        val textHeight: Float = mView.findViewById<TextViewApp>(R.id.money_danwei_tip_text).measuredHeight.toFloat()
        // The gradient runs from the first colour at the top of the text to the second at its
        // bottom, and CLAMP repeats the edge colours beyond that span.
        val shader = LinearGradient(0f, 0f, 0f, textHeight,
                Color.parseColor("#FFF9C112"), Color.parseColor("#FFED7C05"), Shader.TileMode.CLAMP);
        val paint = mView.findViewById<TextViewApp>(R.id.money_danwei_tip_text).getPaint();
        paint.shader = shader
        mView.findViewById<TextViewApp>(R.id.money_danwei_tip_text).invalidate();
        // When no info was delivered, both money texts keep their layout defaults and get no
        // gradient.
        info?.let { it ->
            mView.findViewById<TextViewApp>(R.id.money_text).setText(AppUtil.formatPrice(it.money))
            mView.findViewById<TextViewApp>(R.id.money_tip_text).setText(AppUtil.formatPrice(it.money) + "元现金奖励")
            //设置渐变
            mView.findViewById<TextViewApp>(R.id.money_text).measure(0, 0)
            val moneyTextHeight: Float = mView.findViewById<TextViewApp>(R.id.money_text).measuredHeight.toFloat()
            val moneyShader = LinearGradient(0f, 0f, 0f, moneyTextHeight,
                    Color.parseColor("#FFF9C112"), Color.parseColor("#FFED7C05"), Shader.TileMode.CLAMP);
            val moneyPaint = mView.findViewById<TextViewApp>(R.id.money_text).getPaint();
            moneyPaint.shader = moneyShader
            mView.findViewById<TextViewApp>(R.id.money_text).invalidate();
        }



        //close_img
        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Rapid repeated taps are dropped so the dialog isn't dismissed twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                dismiss()
            }
        })
        //confirm_text
        mView.findViewById<ImageView>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                //领走红包
                mOnDismissListener?.onConfirmClick()
                dismiss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // This runs after onCreateView, where the info has already been consumed. Clearing here
        // stops the same reward event from reaching a later dialog instance.
        EventBusUtil.removeAllSticky()
        setDialogHeight(AppUtil.getDisplayH(), Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }


    override fun onPause() {
        super.onPause()
    }

    private fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_tip_hongbao
    }

    companion object {

        fun newInstance(info: DataInfoBean?, isCancel: Boolean = true): HongbaoTipDialogFragment {
            // A null info posts no event, so the money texts are filled only if some earlier
            // sticky event is still delivered.
            if (info != null) {
                var event: HongbaoTipDialogFragment.HongbaoInfoEvent = HongbaoTipDialogFragment.HongbaoInfoEvent()
                event.info = info;
                EventBusUtil.postSticky(event)
            }
            //post和postSticky的的区别
            //post : 发送的之后注册的才能收到;
            //postSticky :发送的之后注册的也能收到（但是发送的是sticky的）
            val fragment = HongbaoTipDialogFragment()
            val mBundle = Bundle()
            // isCancel defaults to true, which makes the dialog dismissable by outside touch and
            // the back key unless the caller says otherwise.
            mBundle.putBoolean("isCancel", isCancel)
            fragment.arguments = mBundle
            return fragment
        }
    }


}
