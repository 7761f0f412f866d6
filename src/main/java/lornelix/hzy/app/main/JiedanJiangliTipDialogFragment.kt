/*
 * Shows a dialog with a horizontal list of reward entries, a close button and a confirm button.
 * The list reaches the fragment as a sticky JiedanInfoEvent that newInstance posts before the
 * fragment exists. eventInfo copies that list into mList, and the adapter reads mList directly.
 * The cancel flag travels in the arguments Bundle: onCreate reads it, and initView applies it to
 * touches outside the dialog and to the back key.
 */
package lornelix.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import lornelix.hzy.app.R

class JiedanJiangliTipDialogFragment() : BaseDialogFragment() {
    companion object {
        /**
         * A null list posts no event, so the dialog shows only a list that is still sticky on the
         * bus, or nothing. isCancel is always written into the arguments, so onCreate never falls
         * back to the Bundle's default of false.
         */
        fun newInstance(list: List<DataInfoBean>?, isCancel: Boolean = true): JiedanJiangliTipDialogFragment {

            if (list != null) {
                val event = JiedanInfoEvent()
                event.list = list
                EventBusUtil.postSticky(event)
            }
            val fragment = JiedanJiangliTipDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Carries the list to eventInfo, which ignores the event when the list is null.
     */
    class JiedanInfoEvent{
        var list:List<DataInfoBean>?=null
    }

    private var isFirstVisible = true
    private var isCancel: Boolean = true
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * The adapter keeps this same ArrayList instance, so rows show whatever mList holds at the
     * time they are bound.
     */
    private val mList = arrayListOf<DataInfoBean>()

    override fun getEmptyLayout(): View? {
        return mView?.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun getLayoutId() = R.layout.main_fragment_dialog_tip_jiedan_jiangli

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments at all, isCancel keeps its field default of true.
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
        }
    }

    /**
     * Sticky, so a JiedanInfoEvent posted before this fragment subscribes is still delivered. Each
     * non-null list replaces the old content instead of appending to it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(infoEvent: JiedanInfoEvent) {
        val list = infoEvent.list
        if (list != null) {
            mList.clear()
            mList.addAll(list)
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
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key, so the back key closes the dialog only when isCancel is
        // true. Any other key returns false and is handled normally.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                true
            } else {
                false
            }
        }
        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            // isFastClick filters rapid repeated taps, so dismiss is not run twice for one burst
            // of taps.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            dismiss()
        }
        mView.findViewById<ImageView>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The listener is told before dismiss runs. When no listener is set, the tap only
            // closes the dialog.
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
        // 奖励列表
        val recyclerViewJiangji = mView.findViewById<RecyclerView>(R.id.recycler_view_jiangji)
        // The adapter is built over mList, so whatever eventInfo has copied in by this point is
        // what the rows display.
        mAdapter = initMainRecyclerAdapter(recyclerViewJiangji, mList)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility hints that arrive before the view is initialised are ignored. The first
        // visible hint after that only clears isFirstVisible.
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
                return
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // This clears every sticky event on the bus, not only JiedanInfoEvent. A later subscriber
        // gets no list unless newInstance posts a new one.
        EventBusUtil.removeAllSticky()
        // The dialog gets the full display height and is centred, using the platform's standard
        // dialog animation.
        setDialogHeight(AppUtil.displayH, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val adapter =
            object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_jiedan_jiangli_list, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val itemView = holder.itemView
                        // Indexes the list passed in, which is mList, so position must be within
                        // mList's current size.
                        val bean = list[position]
                        itemView.findViewById<TextViewApp>(R.id.price_danwei_tip_text).text = AppUtil.RMBTip
                        itemView.findViewById<TextViewApp>(R.id.price_text_jiangli).text = AppUtil.formatPrice(bean?.rewardMoney)
                        // For example, a maxOrder of 3 gives "3单奖励". A null maxOrder is printed as
                        // "null".
                        itemView.findViewById<TextViewApp>(R.id.danshu_jiangli_tip_text)?.text = "${bean?.maxOrder}单奖励"
                        itemView.findViewById<TextViewApp>(R.id.price_jiangli_tip_text)?.text = "${AppUtil.formatPrice(bean?.rewardMoney)}元"
                        // The elvis operator binds tighter than !=, so the test is (canReceive ?:
                        // 0) != 0 && isReceive == 0. For example, canReceive=1 and isReceive=0
                        // selects the row, while isReceive=1 or a null canReceive does not. The
                        // same test sets the selected state on all five views.
                        itemView.findViewById<LinearLayout>(R.id.price_info_layout)?.isSelected = (bean?.canReceive?:0 != 0 && bean?.isReceive==0)
                        itemView.findViewById<TextViewApp>(R.id.price_danwei_tip_text)?.isSelected = (bean?.canReceive?:0 != 0 && bean?.isReceive==0)
                        itemView.findViewById<TextViewApp>(R.id.price_text_jiangli)?.isSelected = (bean?.canReceive?:0 != 0 && bean?.isReceive==0)
                        itemView.findViewById<TextViewApp>(R.id.danshu_jiangli_tip_text)?.isSelected = (bean?.canReceive?:0 != 0 && bean?.isReceive==0)
                        itemView.findViewById<TextViewApp>(R.id.price_jiangli_tip_text)?.isSelected = (bean?.canReceive?:0 != 0 && bean?.isReceive==0)
                    }
                }

            }
        adapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            // A long press only runs the base behaviour, and a plain click does nothing.
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }
        }

        val manager = LinearLayoutManager(mContext)
        // Entries scroll sideways rather than stacking vertically.
        manager.orientation = LinearLayoutManager.HORIZONTAL
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration makes rebound rows update at once, with no change animation.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }


    private fun initData() {
    }

}
