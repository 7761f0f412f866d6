/*
 * Shows a paged, pull-to-refresh list of the current user's orders, filtered by the entry type
 * read from the fragment arguments. The list content is built only once the fragment is visible.
 * requestData calls the paged order API, and initViewData merges each page into mList, which the
 * adapter from initMainRecyclerAdapter renders. While mList holds rows, a one-second timer
 * re-binds every row with a "time" payload, so only the appointment and countdown text is redrawn.
 * Returning to the fragment posts a RefreshOrderEvent, whose handler reloads all pages loaded so
 * far in one request; delete and cancel requests change single rows in place.
 */
package lornelix.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.order.OrderUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toLongTime
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import lornelix.hzy.app.R
import lornelix.hzy.app.common.AppTipDialogFragment

/**
 * pageNum, isLastPage, mView and mContext are inherited from BaseFragment. pageNum is shared
 * state: requestData reads and resets it, initViewData advances it after each page, and eventInfo
 * uses it to size a full reload.
 */
class OrderListFragment : BaseFragment() {

    /**
     * Gives BaseFragment the root LinearLayout of the recycler layout as the view to use for the
     * loading, empty and error states.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Filled from the arguments in onCreate and compared against the ENTRY_TYPE_ constants to
     * choose the filter values that requestData sends.
     */
    private var entryType: Int = 0
    /**
     * Read from the arguments in onCreate alongside entryType; the REQUEST_TYPE_ constants are its
     * named values.
     */
    private var requestType: Int = 0

    /**
     * 是否是从出行单入口
     */
    private fun isFromDache(): Boolean {
        return entryType == ENTRY_TYPE_CHUXINGDAN
    }

    /**
     * 是否是从代驾入口
     */
    private fun isFromDaijia(): Boolean {
        return entryType == ENTRY_TYPE_DAIJIADAN
    }

    /**
     * 是否是从拼车单入口
     */
    private fun isFromPinche(): Boolean {
        return entryType == ENTRY_TYPE_PINCHEDAN
    }

    /**
     * Entry types 0 to 2 pick the order filter in requestData; request types 0 and 1 are the
     * values callers pass to newInstance as requestType.
     */
    companion object {

        const val ENTRY_TYPE_CHUXINGDAN = 0
        const val ENTRY_TYPE_DAIJIADAN = 1
        const val ENTRY_TYPE_PINCHEDAN = 2

        const val REQUEST_TYPE_JINXINGZHONG = 0
        const val REQUEST_TYPE_YIWANCHENG = 1

        /**
         * The two values go into the arguments Bundle so the system can recreate the fragment with
         * them. onCreate reads them back under the same keys.
         */
        fun newInstance(entryType: Int, requestType: Int): OrderListFragment {
            val fragment = OrderListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("requestType", requestType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // With no arguments both fields keep 0, the same as ENTRY_TYPE_CHUXINGDAN and
        // REQUEST_TYPE_JINXINGZHONG. Bundle.getInt also returns 0 for a missing key.
        if (bundle != null) {
            entryType = bundle.getInt("entryType")
            requestType = bundle.getInt("requestType")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root content here only if the fragment is already visible. Otherwise
        // setUserVisibleHint builds it later, when the page becomes visible.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before the view exists, so nothing happens until
        // isInitView is true. The isInitRoot check keeps initRootLayout from running a second time
        // when visibility toggles back and forth.
        if (!isInitView()) {
            return
        } else {
            if (isUserVisible()) {
                if (!isInitRoot()) {
                    initRootLayout()
                }
            }
        }
    }

    /**
     * Wires pull-to-refresh to reload page one and load-more to fetch the next page. It then
     * builds the adapter over mList and the countdown timer. Both must exist before initViewData
     * runs, or its notify and timer calls do nothing.
     */
    override fun initView(mView: View) {
        mView.findViewById<LinearLayout>(R.id.root_layout)
            .setBackgroundColor(mView.resources.getColor(R.color.gray_f5))
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        // Each tick calls notifyItemRangeChanged with the "time" payload over the whole list. That
        // sends every row to the partial branch of onBindViewHolder instead of a full rebind.
        timeYuyueDaojishiUtil = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                //通知列表，以payload标识，刷新时间
                mAdapter?.notifyItemRangeChanged(0, mList.size, "time")
            }
        })
    }

    /**
     * First load: shows the loading placeholder, then requests page one as a refresh.
     */
    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Works like initData. A retry from the error placeholder always starts again at page one with
     * the default page size.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    //预约订单时间倒计时
    private var timeYuyueDaojishiUtil: TimerUtil? = null

    /**
     * Cancels any running timer first, so reloading a page does not start a second timer on top of
     * the first. Both timing arguments are 1000 ms.
     */
    private fun startYuyueDaojishi() {
        cancelYuyueDaojishi()
        if (timeYuyueDaojishiUtil != null) {
            timeYuyueDaojishiUtil?.startTimer(mContext, 1000 * 1, 1000 * 1)
        }
    }

    /**
     * Does nothing while initView has not yet created the timer.
     */
    private fun cancelYuyueDaojishi() {
        if (timeYuyueDaojishiUtil != null) {
            timeYuyueDaojishiUtil?.cancelTime()
        }
    }


    /**
     * isFirst resets pageNum to 1. Otherwise the request uses the pageNum that the last
     * initViewData left, which is the next unread page. pageSize is 10 unless eventInfo passes a
     * larger value.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 1
        }
        // The third and fourth filter arguments depend on entryType. DAIJIADAN sends 1 and null,
        // CHUXINGDAN sends null and 0, PINCHEDAN sends null and 4, and any other value sends null
        // for both. The user id always comes from getUserId, and -1 is passed unchanged on every
        // call.
        BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi()
                .orderList(
                    null,
                    pageNum,
                    if (isFromDaijia()) {
                        1
                    } else {
                        null
                    },
                    when {
                        isFromDache() -> {
                            0
                        }
                        isFromPinche() -> {
                            4
                        }
                        else -> {
                            null
                        }
                    },
                    null,
                    getUserId(mContext),
                    pageSize,
                    null,
                    null,
                    -1,
                    null
                ), mContext, this, object : HttpObserver<BasePageInfoBean<OrderInfoBean>>(
                mContext
            ) {
                override fun next(t: BaseResponse<BasePageInfoBean<OrderInfoBean>>) {
                    // The shared success handling runs before the data is checked and receives the
                    // refresh layout, so it runs even when the body is empty.
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderListFragment, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                    // A null data body leaves mList, pageNum and the timer unchanged.
                    if (t.data != null) {
                        // A first page of several pages' rows is followed by the page after them.
                        if (isFirst) pageNum = pageSize / 10
                        initViewData(t.data!!)
                    }
                }

                // Failures go to the shared error handler with the same refresh layout. pageNum is
                // not advanced, so the next load-more asks for the same page again.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderListFragment, errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                }
            })

    }

    /**
     * Whether to replace the list depends on the server's pageNum, not on isFirst. A page numbered
     * 1 or lower replaces the list, and later pages are appended. pageNum then points at the page
     * after the one received.
     */
    private fun initViewData(data: BasePageInfoBean<OrderInfoBean>) {
        val isRefresh = data.pageNum <= 1
        // Example: a normal refresh sets pageNum to 1 in requestData (10 / 10), and this step
        // makes it 2, so the next load-more requests page 2. A 20-row reload sets pageNum to 2,
        // and this step makes it 3.
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is turned off once the server reports the last page and turned back on by any
        // later page that is not the last.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isRefresh) {
            mList.clear()
        }
        // The size is taken before addAll so the insert notice covers exactly the new rows. With
        // 10 rows and a page of 10 more, this calls notifyItemRangeInserted(10, 10).
        val size = mList.size
        mList.addAll(data.list)
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(size, data.list.size)
        }
        // An empty list stops the countdown and shows the no-data view. Any rows restart the
        // timer, which also resets its one-second phase.
        if (mList.isEmpty()) {
            cancelYuyueDaojishi()
            showEmptyNoDataView()
        } else {
            startYuyueDaojishi()
        }
    }

    /**
     * Assigned in initView; until then it is null and the ?. calls skip notification.
     */
    private var mAdapter: BaseRecyclerAdapter<OrderInfoBean>? = null
    /**
     * The same ArrayList instance is handed to the adapter, so every change made here must be
     * followed by the matching notify call or the RecyclerView falls out of step.
     */
    val mList = arrayListOf<OrderInfoBean>()


    private fun initMainRecyclerAdapter(
        recycler_view: RecyclerView,
        list: ArrayList<OrderInfoBean>
    ): BaseRecyclerAdapter<OrderInfoBean> {
        // Adds 12 dp of top padding with clipToPadding off, so the first card starts below a gap
        // while rows can still scroll through that gap.
        val topPadding = AppUtil.dp2px(12f)
        recycler_view.setClipToPadding(false)
        recycler_view.setPadding(0, topPadding, 0, 0)
        val mainAdapter =
            object : BaseRecyclerAdapter<OrderInfoBean>(R.layout.main_item_order_list, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                // Overridden so the timer's "time" payload refreshes only the appointment area. A
                // call with no payloads falls through to the normal full bind.
                override fun onBindViewHolder(
                    holder: RecyclerView.ViewHolder,
                    position: Int,
                    payloads: MutableList<Any>
                ) {
                    LogUtil.show("payloads:${payloads.size}", "onBindViewHolder")
                    if (payloads == null || payloads.isEmpty()) { // 没有额外的参数 执行bindView
                        onBindViewHolder(holder, position)
                    } else { // 有额外的payload参数
                        // Rows whose adapter position falls outside the list are skipped, so a
                        // tick that lands during a removal does not index past the end.
                        val realPosition = getRealPosition(holder)
                        if (realPosition < 0 || realPosition > list.size - 1) {
                            return
                        }
                        val itemView = holder.itemView
                        // The appointment block is shown only for in-progress orders. For type 2
                        // it is always shown; for other types it is shown only when an appointment
                        // time exists. This matches the rule in initView.
                        val orderBean = list[position]
                        // 处理局部刷新
                        itemView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout)
                            .visibility =
                            if (!OrderUtil.isOrderJinxingz(orderBean)) {
                                View.GONE
                            } else {
                                if (orderBean.type == 2) {
                                    View.VISIBLE
                                } else {
                                    if (orderBean.orderDetail.timeOfAppointment.isNullOrEmpty()) {
                                        View.GONE
                                    } else {
                                        View.VISIBLE
                                    }
                                }
                            }

                        // With no appointment time the text is cleared. Once the passenger has
                        // been picked up, only the formatted appointment time is shown. Otherwise
                        // the time is followed by a countdown line.
                        if (orderBean.orderDetail.timeOfAppointment.isNullOrEmpty()) {
                            itemView.findViewById<TextViewApp>(R.id.yuliu_shouji_text)
                                .text = ""
                        } else {
                            if (OrderUtil.isOrderJiedaoke(orderBean)) {
                                itemView.findViewById<TextViewApp>(R.id.yuliu_shouji_text)
                                    .text = "预约时间：${orderBean.orderDetail.getTimeOfAppointment()
                                    .toSumTimeDealSameYear()}"
                            } else {
                                // The countdown is the appointment time in milliseconds minus the
                                // current time. For an appointment 90 minutes ahead, 5,400,000 ms
                                // is passed to formatTimeMsToHMSChina. Any negative value shows
                                // 已超时 instead.
                                val yujiFahuoTime =
                                    orderBean.orderDetail.getTimeOfAppointment().toLongTime()
                                        .minus(System.currentTimeMillis())
                                val yujiFahuoTimeTip = "距离出发：${if (yujiFahuoTime < 0) {
                                    "已超时"
                                } else {
                                    FormatTimeUtil.formatTimeMsToHMSChina(yujiFahuoTime)
                                }}"

                                itemView.findViewById<TextViewApp>(R.id.yuliu_shouji_text)
                                    .text =
                                    "预约时间：${orderBean.orderDetail.getTimeOfAppointment()
                                        .toSumTimeDealSameYear()}\n$yujiFahuoTimeTip"
                            }
                        }
                    }


                }

                // Full bind for one row. Every view is set on every bind because holders are
                // recycled and would otherwise keep the previous order's values.
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val itemView = holder.itemView
                        val orderBean = list[position]
                        itemView.findViewById<TextViewApp>(R.id.time_text_daijia).text = orderBean
                            .createTime
                            .toSumTimeDealSameYear()
                        itemView.findViewById<TextViewApp>(R.id.money_tip_text)
                            .text = AppUtil.getRMBTip()
                        // The price is always formatted, but its layout is visible only for
                        // completed orders or orders awaiting settlement.
                        itemView.findViewById<TextViewApp>(R.id.money_text).text =
                            AppUtil.formatPrice(orderBean.driverOrderSum)
                        //                    已完成或待结算的订单显示金额
                        if (OrderUtil.isCompletedOrder(orderBean) || OrderUtil
                                .isDaijiesuanOrder(orderBean)
                        ) {
                            itemView.findViewById<LinearLayout>(R.id.money_tip_layout)
                                .visibility =
                                View.VISIBLE
                        } else {
                            itemView.findViewById<LinearLayout>(R.id.money_tip_layout)
                                .visibility =
                                View.GONE
                        }

                        // In-progress orders are labelled 待接单, 待支付 or 进行中, checked in that order,
                        // so an order that matches both helpers shows 待接单. Other orders show 已取消
                        // if cancelled and otherwise 已完成.
                        val orderJinxingz = OrderUtil.isOrderJinxingz(orderBean)
                        itemView.findViewById<TextViewApp>(R.id.status_tip_text).text =
                            if (orderJinxingz) {
                                if (OrderUtil.isDaijiedanOrder(orderBean)) {
                                    "待接单"
                                } else if (OrderUtil.isDaijiesuanOrder(orderBean)) {
                                    "待支付"
                                } else {
                                    "进行中"
                                }
                            } else {
                                if (OrderUtil.isCanceledOrder(orderBean)) {
                                    "已取消"
                                } else {
                                    "已完成"
                                }
                            }
                        // Text colour: red for orders awaiting settlement, the main colour for
                        // other in-progress orders, and black for finished or cancelled ones.
                        if (orderJinxingz) {
                            if (OrderUtil.isDaijiesuanOrder(orderBean)) {
                                (itemView.findViewById<TextViewApp>(R.id.status_tip_text)).setTextColor(
                                    itemView.resources.getColor(R.color.red_f09)
                                )
                            } else {
                                (itemView.findViewById<TextViewApp>(R.id.status_tip_text)).setTextColor(
                                    itemView.resources.getColor(R.color.main_color)
                                )
                            }
                        } else {
                            (itemView.findViewById<TextViewApp>(R.id.status_tip_text)).setTextColor(
                                itemView.resources.getColor(R.color.black)
                            )
                        }

                        itemView.findViewById<TextViewApp>(R.id.chufadi_text_daijia).text =
                            orderBean.orderDetail
                                .startAddr
                        itemView.findViewById<TextViewApp>(R.id.mudidi_text_daijia).text =
                            orderBean.orderDetail
                                .endAddr
                        // The destination row is set visible on every bind.
                        itemView.findViewById<LinearLayout>(R.id.mudidi_layout_daijia).visibility =
                            View.VISIBLE

                        //                    预约时间及出发倒计时
                        itemView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility =
                            if (!orderJinxingz) {
                                View.GONE
                            } else {
                                if (orderBean.type == 2) {
                                    View.VISIBLE
                                } else {
                                    if (orderBean.orderDetail.timeOfAppointment.isNullOrEmpty()) {
                                        View.GONE
                                    } else {
                                        View.VISIBLE
                                    }
                                }
                            }
                        // Visibility and text here follow the same rules as the payload branch, so
                        // a full bind and a timer tick produce the same appointment text.
                        if (orderBean.orderDetail.getTimeOfAppointment().isNullOrEmpty()) {
                            itemView.findViewById<TextViewApp>(R.id.yuliu_shouji_text)
                                .text = ""
                        } else {
                            if (OrderUtil.isOrderJiedaoke(orderBean)) {
                                itemView.findViewById<TextViewApp>(R.id.yuliu_shouji_text)
                                    .text = "预约时间：${orderBean.orderDetail.getTimeOfAppointment()
                                    .toSumTimeDealSameYear()}"
                            } else {
                                val yujiFahuoTime =
                                    orderBean.orderDetail.getTimeOfAppointment().toLongTime()
                                        .minus(System.currentTimeMillis())
                                val yujiFahuoTimeTip = "距离出发：${if (yujiFahuoTime < 0) {
                                    "已超时"
                                } else {
                                    FormatTimeUtil.formatTimeMsToHMSChina(yujiFahuoTime)
                                }}"

                                itemView.findViewById<TextViewApp>(R.id.yuliu_shouji_text)
                                    .text =
                                    "预约时间：${orderBean.orderDetail.getTimeOfAppointment()
                                        .toSumTimeDealSameYear()}\n$yujiFahuoTimeTip"
                            }
                        }

                        //                    乘客信息
                        itemView.findViewById<LinearLayout>(R.id.chengke_info_tip_layout).visibility =
                            if (orderJinxingz) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        // The passenger block above is visible only for in-progress orders; the
                        // 乘客： label itself is set on every bind.
                        itemView.findViewById<TextViewApp>(R.id.chengke_info_tip_text).text =
                            "乘客："
                        // An empty or null name falls back to the nickname, and an empty or null
                        // phone falls back to the account.
                        val name = if (orderBean.userInfo.name.isNullOrEmpty()) {
                            orderBean.userInfo.nickname
                        } else {
                            orderBean.userInfo.name
                        }
                        val phone = if (orderBean.userInfo.phone.isNullOrEmpty()) {
                            orderBean.userInfo.account
                        } else {
                            orderBean.userInfo.phone
                        }
                        // Only type 3 shows the contact tel and name stored on orderDetail. Types
                        // 0, 1, 2, 4 and any unknown type show the user's phone and name.
                        when (orderBean.type) {
                            0 ->
                                itemView.findViewById<TextViewApp>(R.id.chengke_info_text)
                                    .text =
                                    "$phone $name"
                            1 ->
                                itemView.findViewById<TextViewApp>(R.id.chengke_info_text)
                                    .text =
                                    "$phone $name"
                            2 ->
                                itemView.findViewById<TextViewApp>(R.id.chengke_info_text)
                                    .text =
                                    "$phone $name"
                            3 ->
                                itemView.findViewById<TextViewApp>(R.id.chengke_info_text)
                                    .text =
                                    "${orderBean.orderDetail.tel} ${orderBean.orderDetail
                                        .name}"
                            4 ->
                                itemView.findViewById<TextViewApp>(R.id.chengke_info_text)
                                    .text =
                                    "$phone $name"
                            else ->
                                itemView.findViewById<TextViewApp>(R.id.chengke_info_text)
                                    .text =
                                    "$phone $name"
                        }
                        // Pickup label: not yet picked up shows 待接客; picked up and awaiting
                        // settlement shows 已送达; picked up otherwise shows 已接到.
                        val jiedaoFlag = OrderUtil.isOrderJiedaoke(orderBean)
                        val jiedaoSong = OrderUtil.isDaijiesuanOrder(orderBean)
                        itemView.findViewById<TextViewApp>(R.id.jiedao_status_text).text =
                            if (jiedaoFlag) {
                                if (jiedaoSong) {
                                    "已送达"
                                } else {
                                    "已接到"
                                }
                            } else {
                                "待接客"
                            }

                        // Enabled and selected states are reset first so a recycled holder does
                        // not keep another row's state. A picked-up row is then marked selected,
                        // and a delivered row also has its passenger views disabled.
                        itemView.findViewById<LinearLayout>(R.id.chengke_info_tip_layout).isEnabled =
                            true
                        itemView.findViewById<LinearLayout>(R.id.chengke_info_tip_layout).isSelected =
                            false
                        itemView.findViewById<TextViewApp>(R.id.chengke_info_tip_text).isEnabled =
                            true
                        itemView.findViewById<TextViewApp>(R.id.chengke_info_text).isEnabled = true
                        itemView.findViewById<TextViewApp>(R.id.jiedao_status_text).isEnabled = true
                        if (jiedaoFlag) {
                            itemView.findViewById<LinearLayout>(R.id.chengke_info_tip_layout).isSelected =
                                true
                            if (jiedaoSong) {
                                itemView.findViewById<LinearLayout>(R.id.chengke_info_tip_layout).isEnabled =
                                    false

                                itemView.findViewById<TextViewApp>(R.id.chengke_info_tip_text).isEnabled =
                                    false
                                itemView.findViewById<TextViewApp>(R.id.chengke_info_text).isEnabled =
                                    false
                                itemView.findViewById<TextViewApp>(R.id.jiedao_status_text).isEnabled =
                                    false
                            }
                        }

                        //                    订单类型
                        itemView.findViewById<TextViewApp>(R.id.daijia_type_text).visibility =
                            View.VISIBLE
                        // Type badge: type 0 and unknown types show 专车单 on the main-colour
                        // background; types 1 to 3 show 代驾单 on yellow; type 4 shows 合程单 on green.
                        when (orderBean.type) {
                            0 -> {
                                itemView.findViewById<TextViewApp>(R.id.daijia_type_text)
                                    .text =
                                    "专车单"
                                itemView.findViewById<TextViewApp>(R.id.daijia_type_text)
                                    .setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_maincolor)
                            }
                            1 -> {
                                itemView.findViewById<TextViewApp>(R.id.daijia_type_text)
                                    .text =
                                    "代驾单"
                                itemView.findViewById<TextViewApp>(R.id.daijia_type_text)
                                    .setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_yellow)
                            }
                            2 -> {
                                itemView.findViewById<TextViewApp>(R.id.daijia_type_text)
                                    .text =
                                    "代驾单"
                                itemView.findViewById<TextViewApp>(R.id.daijia_type_text)
                                    .setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_yellow)
                            }
                            3 -> {
                                itemView.findViewById<TextViewApp>(R.id.daijia_type_text)
                                    .text =
                                    "代驾单"
                                itemView.findViewById<TextViewApp>(R.id.daijia_type_text)
                                    .setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_yellow)
                            }
                            4 -> {
                                itemView.findViewById<TextViewApp>(R.id.daijia_type_text)
                                    .text =
                                    "合程单"
                                itemView.findViewById<TextViewApp>(R.id.daijia_type_text)
                                    .setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_green)
                            }
                            else -> {
                                itemView.findViewById<TextViewApp>(R.id.daijia_type_text)
                                    .text =
                                    "专车单"
                                itemView.findViewById<TextViewApp>(R.id.daijia_type_text)
                                    .setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_maincolor)
                            }
                        }
//        保险单号，点击复制
                        itemView.findViewById<TextViewApp>(R.id.order_number_text).text =
                            orderBean.insuranceNo
                        // Tapping the insurance number copies it and shows a confirmation message.
                        // Taps that isFastClick flags are dropped.
                        itemView.findViewById<TextViewApp>(R.id.order_number_text)
                            .setOnClickListener {
                                if (AppUtil.isFastClick()) {
                                    return@setOnClickListener
                                }
                                AppUtil.copy(
                                    mContext, orderBean.insuranceNo,
                                    "保险单已复制"
                                )
                            }
                    }
                }
            }
        // Click: in-progress orders open OrderDealActivity with the order id and type, and every
        // other order opens DaijiaDetailActivity with its id. Fast repeated clicks are ignored.
        mainAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
                if (OrderUtil.isOrderJinxingz(bean)) {
                    OrderDealActivity.newInstance(
                        mContext,
                        bean.id,
                        null,
                        null,
                        "",
                        0,
                        bean.type
                    )
                } else {
                    DaijiaDetailActivity.newInstance(mContext, bean.id)
                }
            }

            // Long press does something only when isCanDeleteOrder allows it. After confirmation
            // it calls requestDeleteData with the position captured at the time of the press.
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = list[position]
                if (OrderUtil.isCanDeleteOrder(bean)) {
                    AppTipDialogFragment.newInstance("确定删除订单吗?").apply {
                        setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                requestDeleteData(bean, position)
                            }

                        })
                    }
                        .show(
                            mContext.supportFragmentManager,
                            AppTipDialogFragment::class.java.name
                        )
                }

            }

        })
        val manager = ScrollLinearLayoutManager(mContext)
        manager.orientation = RecyclerView.VERTICAL
        recycler_view.itemAnimator.changeDuration =
            0//解决notifyItemChanged  闪烁
        recycler_view.layoutManager = manager
        mainAdapter.setIsLongClick(true)
        recycler_view.adapter = mainAdapter
        return mainAdapter
    }

    private fun dealVerifyOrder(info: OrderInfoBean, position: Int) {
        val isVerifying = info.verifyStatus == 0
        AppTipDialogFragment.newInstance(
            if (isVerifying) {
                "订单等待后台审核中，请稍候"
            } else {
                "订单审核不通过，请重新创建"
            }, true, true, "知道了",
            if (isVerifying) {
                "取消订单"
            } else {
                "删除订单"
            }
        ).apply {
            setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onDismissClick() {
                    setClearAlpha(false)
                    if (isVerifying) {
                        AppTipDialogFragment.newInstance("确定取消订单吗?").apply {
                            setMOnDismissListener(object :
                                BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    requestCancelData(info, position)
                                }

                            })
                        }.show(
                            this@OrderListFragment.mContext.supportFragmentManager,
                            AppTipDialogFragment::class.java.name
                        )
                    } else {
                        AppTipDialogFragment.newInstance("确定删除订单吗?").apply {
                            setMOnDismissListener(object :
                                BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    requestDeleteData(info, position)
                                }

                            })
                        }.show(
                            this@OrderListFragment.mContext.supportFragmentManager,
                            AppTipDialogFragment::class.java.name
                        )
                    }
                }
            })
        }
            .show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Stops the countdown before the fragment goes away, then calls ExecutorObj.destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelYuyueDaojishi()
        ExecutorObj.destroy()
    }

    /**
     * The first onResume comes right after the initial load, so only later resumes post the
     * refresh event. The event goes through EventBus, so every registered subscriber of
     * RefreshOrderEvent reloads, not only this instance.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        if (!isFirstResume) {
            EventBusUtil.post(RefreshOrderEvent())
        }
        isFirstResume = false
    }

    /**
     * Marker event with no data; receiving one triggers a full reload in eventInfo.
     */
    class RefreshOrderEvent

    /**
     * Runs on the main thread. It is ignored until the root layout has been built, because the
     * list views and adapter do not exist before that.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshOrderEvent) {
        if (!isInitRoot()) {
            return
        }
        // The argument is evaluated before requestData resets pageNum, so this reloads everything
        // paged in so far as one page. After two pages pageNum is 3, so 20 rows come back in a
        // single first-page request.
        requestData(true, Math.max(pageNum - 1, 1) * 10)
    }

    /**
     * Shows a blocking loading dialog, then asks the server to delete the order. On success the
     * row at the given position is removed locally, and the no-data view appears if the list is
     * now empty. On error the list is left unchanged.
     */
    fun requestDeleteData(info: OrderInfoBean, position: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().deleteOrder(info.id), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderListFragment, null, 1)
                    mList.removeAt(position)
                    mAdapter?.notifyItemRemoved(position)
                    if (mList.isEmpty()) {
                        showEmptyNoDataView()
                    }
//                    延迟刷新全部条目，使删除后的位置重新对应
                    ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                        override fun callBack() {
                            mAdapter?.notifyDataSetChanged()
                        }
                    })
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@OrderListFragment,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    /**
     * On success the status is set locally to ORDER_STATUS_YIQUXIAO and only that row is rebound.
     * The row then reads 已取消 in black without a reload.
     */
    fun requestCancelData(info: OrderInfoBean, position: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().cancelOrder(info.id), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderListFragment, null, 1)
                    mContext.showToastCenterText("订单已取消")
                    info.status = Constant.ORDER_STATUS_YIQUXIAO
                    mAdapter?.notifyItemChanged(position)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderListFragment, errorInfo, null, 1)
                }
            })
    }


}
