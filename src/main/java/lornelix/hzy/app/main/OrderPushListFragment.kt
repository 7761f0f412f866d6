/*
 * Shows a driver the list of pushed orders, fetched page by page from orderListPaidan, with
 * pull-to-refresh, load-more, a 40-second re-fetch timer and a 30-second accept countdown on each
 * row. requestData builds each request and initViewData folds the response into mList, and both
 * update the shared page number so it always points at the next page to fetch. A second timer
 * redraws every row with a "time" payload, and when a countdown ends the row sends status 2 to
 * updateOrderStatusPush. Tapping accept sends status 1 instead, and on success the list reloads
 * through RefreshPushOrderListEvent, the order screen opens and pending accept rewards are
 * checked. The root layout is built lazily, only once the page is visible to the user.
 */
package lornelix.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.jpushlibrary.jpush.PushEvent
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderPushInfoBean
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import lornelix.hzy.app.R

/**
 * 推单列表
 */
class OrderPushListFragment : BaseFragment() {
    /**
     * Entry and list type constants passed through newInstance and the arguments bundle.
     */
    companion object {
        /**
         * 来源 大车订单
         */
        const val ENTRY_TYPE_DACHE_ORDER = 0

        /**
         * 来源 代驾订单
         */
        const val ENTRY_TYPE_DAIJIA_ORDER = 1

        /**
         * 来源 推单订单
         */
        const val ENTRY_TYPE_PUSH_ORDER = 2

        /**
         * 请求 类型 全部
         */
        const val LIST_TYPE_ALL = 0

        /**
         * 请求 类型 专车
         */
        const val LIST_TYPE_ZHUANCHE = 1

        /**
         * 请求 类型 拼车
         */
        const val LIST_TYPE_PINCHE = 2

        /**
         * 创建 实例 Fragment
         */
        fun newInstance(entryType: Int, requestType: Int = LIST_TYPE_ALL): OrderPushListFragment {
            // The keys "entryType" and "requestType" must match the ones onCreate reads back.
            val args = Bundle()
            //不同来源 的 推单列表 类型
            args.putInt("entryType", entryType)
            //请求的 类型
            args.putInt("requestType", requestType)
            val fragment = OrderPushListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Keeps ENTRY_TYPE_DACHE_ORDER until onCreate reads the arguments.
     */
    private var entryType = ENTRY_TYPE_DACHE_ORDER //入口 类型
    private var requestType = LIST_TYPE_ALL //请求 的 类型
    /**
     * Replaced by requestDataByType before that method triggers a reload.
     */
    private var listType = LIST_TYPE_ALL //列表 类型

    /**
     * Hands the base class the root_layout view of the inflated page.
     */
    override fun getEmptyLayout(): View {
        return getMView().findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // With no arguments bundle, both fields keep their defaults.
            entryType =
                bundle.getInt("entryType", ENTRY_TYPE_DACHE_ORDER)
            requestType = bundle.getInt("requestType", LIST_TYPE_ALL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Only a page the user can see builds its root now; a hidden page waits for
        // setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }
        return getMView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the view exists there is nothing to build, and onCreateView handles that case
        // once it runs.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            // The isInitRoot check keeps repeated visibility changes from rebuilding a root that
            // is already built.
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    /**
     * 40000 ms, passed as both timing arguments each time requestData restarts timerUtilRequest.
     */
    private val requestDuration: Long = 40000

    /**
     * Makes the first onResume after the root is built post no refresh event, while later resumes
     * do.
     */
    private var isFirstResume = true

    override fun initView(mView: View) {
        mView.findViewById<LinearLayout>(R.id.root_layout)
            .setBackgroundColor(mView.resources.getColor(R.color.gray_f5))

        //刷新view 初始化
        //设置 刷新头部 和 底部
        //基本View属性 设置
        ViewUtil.initSrlRecycler(
            mView.findViewById<SmartRefreshLayout>(R.id.srl),
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
            false
        )

        // Pull-down reloads from page 1 with the default 10 rows.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(
            object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    requestData(true)
                }
            }
        )

        // Load-more asks for the page that getPageNum currently holds, which initViewData advanced
        // after the last load.
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(refreshLayout: RefreshLayout) {
                    requestData(false)
                }

            })

        // Created once here; it is started only from the requestData callbacks and cancelled in
        // onPause and onDestroy.
        timerUtilRequest = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // Refreshes from page 1 but asks for as many rows as the loaded pages hold, so a
                // timed reload keeps what the driver has scrolled to. The size is computed before
                // requestData resets the page. After two pages the page number is 3, so size is
                // 20.
                requestData(true, Math.max(getPageNum() - 1, 1) * 10)
            }
        })

        // Each tick notifies every row with the "time" payload, so the adapter redraws only the
        // countdown text instead of rebinding the whole row.
        timeUtilDaojishi = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                mAdapter?.notifyItemRangeChanged(0, mList.size, "time")
            }
        })
        // The adapter shares mList, so changes to that list followed by a notify call are what it
        // shows.
        mAdapter =
            initMainRecyclerAdapter(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
    }

    override fun initData() {
        // The first load shows the loading state and fetches page 1.
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * 刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainGongzuotaiBotFragment.RefreshPushOrderListEvent) {
        // Events that arrive before the root is built are dropped.
        if (!isInitRoot()) {
            return
        }
        //刷新推单
        requestData(true, Math.max(getPageNum() - 1, 1) * 10)
    }

    /**
     * 极光推送 推单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PushEvent) {
        if (!isInitRoot()) {
            return
        }
        // Only push events of type 30 reload the list; any other type is ignored.
        if (event.type == 30) {
            //刷新推单
            requestData(true, Math.max(getPageNum() - 1, 1) * 10)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        //第一次 不走请求
        if (!isFirstResume) {
            // This event is handled by the eventInfo above, which reloads every loaded page when
            // this fragment receives it.
            EventBusUtil.post(MainGongzuotaiBotFragment.RefreshPushOrderListEvent())
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) {
            return
        }
        // Stops the periodic re-fetch while paused; the countdown timer keeps its state, and
        // polling resumes only after a later request completes.
        timerUtilRequest?.cancelTime()
    }

    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) {
            return
        }
        // The loading view appears only when no rows are shown, so refreshing a filled list keeps
        // the rows on screen.
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }

    /**
     * 按类型 请求数据
     */
    fun requestDataByType(listType: Int) {
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        // Stores the requested type before the reload starts.
        this.listType = listType
        requestData(true)
    }

    private var timerUtilRequest: TimerUtil? = null

    /**
     * The size argument is evaluated by the caller before the page is reset to 1, which is what
     * lets refresh callers pass the loaded pages' rows.
     */
    private fun requestData(isFirst: Boolean, size: Int = 10) {
        // The page is reset before the request is built, so a first load always asks for page 1.
        if (isFirst) {
            setPageNum(1)
        }
        // The request carries the user id, the current page number, 0 and the row count.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi()
            .orderListPaidan(getUserId(getMContext()), getPageNum(), 0, size),
            getMContext(),
            this, object : HttpObserver<BasePageInfoBean<OrderPushInfoBean>>(getMContext()) {
                override fun next(basePageObjectResponse: BaseResponse<BasePageInfoBean<OrderPushInfoBean>>) {
                    val mContext = getMContext()
                    // When the host is TingdanActivity2, its own refresh and load-more indicators
                    // are finished as well.
                    when (mContext) {
                        is TingdanActivity2 -> {
                            mContext.finishRefreshLoadMore()
                        }
                    }
                    // Passing the refresh layout lets the shared handler end this page's refresh
                    // or load-more state.
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@OrderPushListFragment,
                        getMView().findViewById(R.id.srl))
                    // A response without data changes no rows and does not restart the re-fetch
                    // timer.
                    basePageObjectResponse.data?.let {
                        // A first page of several pages' rows is followed by the page after them.
                        if (isFirst) setPageNum(size / 10)
                        initViewData(it)
                        // Polling is re-armed only while the host activity is in the foreground
                        // and this page is visible, so otherwise it stops until the next request.
                        if (AppManager.isForeground(getMContext(), getMContext().javaClass.name)
                            && isUserVisible()) {
                            timerUtilRequest?.startTimer(getMContext(), requestDuration,requestDuration)
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    val mContext = getMContext()
                    when (mContext) {
                        is TingdanActivity2 -> {
                            mContext.finishRefreshLoadMore()
                        }
                    }
                    // The error handler also receives the refresh layout so its indicator stops.
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@OrderPushListFragment, errorInfo,
                        getMView().findViewById(R.id.srl), 0,false)
                    // A failed poll re-arms the timer under the same condition as a successful
                    // one, so polling continues after errors.
                    if (AppManager.isForeground(getMContext(),
                            getMContext().javaClass.name) && isUserVisible()) {
                        timerUtilRequest?.startTimer(getMContext(), requestDuration,requestDuration)
                    }
                }
            }
        )
    }

    /**
     * This is the adapter's backing list: it is cleared on loads of page 1 and appended to on
     * later pages.
     */
    private val mList = ArrayList<OrderPushInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<OrderPushInfoBean>? = null
    private fun initViewData(basePageInfoBean: BasePageInfoBean<OrderPushInfoBean>) {
        // Whether the rows replace or extend the list depends on the pageNum reported in the
        // response, not on the caller's isFirst flag.
        val isFirst = if (basePageInfoBean.pageNum <= 1) {
            1
        } else {
            0
        }
        // The page number always points at the next page to fetch. A load of 10 rows from page 1
        // leaves it at 2, a refresh of 20 rows at 3.
        setPageNum(getPageNum() + 1)
        setLastPage(basePageInfoBean.isIsLastPage)
        // Load-more is turned off once the server reports the last page.
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage())
        when (isFirst) {
            1 -> {
                // A first page replaces the whole list.
                mList.clear()
            }
        }

        val size = basePageInfoBean.list.size
        for (i in 0 until size) {
            val bean = basePageInfoBean.list[i]
            //初始化 时间
            bean.createTime = System.currentTimeMillis()
        }
        //来单提示 音乐
        if (basePageInfoBean.list.isNotEmpty()) {
            // The new-order sound plays whenever a response has any rows, including timed reloads
            // and load-more pages.
            AudioVibratorUtils.playVoice(getMContext().applicationContext, true, AudioVibratorUtils.TYPE_XINDINGDAN, true)
        }
        // The old size marks where new rows start: with 10 rows shown and 10 arriving, rows 10 to
        // 19 are reported as inserted.
        val oldSize = mList.size
        mList.addAll(basePageInfoBean.list)
        when (isFirst) {
            1 -> {
                mAdapter?.notifyDataSetChanged()
            }
            else -> {
                mAdapter?.notifyItemRangeInserted(oldSize, basePageInfoBean.list.size)
            }
        }
        // The countdown timer runs only while at least one row exists.
        if (mList.isNotEmpty()) {
            timeUtilDaojishi?.startTimer(getMContext())
        } else {
            timeUtilDaojishi?.cancelTime()
        }
        // An empty list after the merge shows the no-data view.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    //推单 倒计时
    private var timeUtilDaojishi: TimerUtil? = null

    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        orderList: ArrayList<OrderPushInfoBean>
    ): BaseRecyclerAdapter<OrderPushInfoBean> {
        recyclerView.clipToPadding = false
        val mAdapter =
            object : BaseRecyclerAdapter<OrderPushInfoBean>(R.layout.main_item_order_push_list,
                orderList) {
                override fun getViewHolder(root: View): RecyclerView.ViewHolder {
                    return MainViewHolder(root)
                }

                // A bind with payloads comes from the countdown timer and updates only the
                // countdown; a bind without them does the full bind.
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
                    LogUtil.show("payloads:" + payloads.size, "onBindViewHolder")
                    if (payloads.isEmpty()) {
                        onBindViewHolder(holder, position)
                    } else {
                        // The holder's real position is checked against the list bounds before the
                        // row's data is read.
                        val realPosition = getRealPosition(holder)
                        if(realPosition in 0..(orderList.size - 1)){
                            val containerView = holder.itemView
                            val bean = orderList[position]

                            // Each row may be accepted for 30000 ms after it was received.
                            val mTime = 30 * 1000L
                            val distanceTime = System.currentTimeMillis() - bean.createTime
                            // Elapsed time of 30000 ms or more ends the countdown. A row received
                            // 12000 ms ago is still running and shows the remaining 18000 ms
                            // formatted in seconds.
                            if (distanceTime < 1 || distanceTime > mTime - 1) {
                                //倒计时 结束
                                val jiedanText = containerView.findViewById<TextViewApp>(R.id.time_text_jiedan)
                                // The expiry update goes out only when the countdown was still
                                // visible, so each row view sends it once and later ticks find it
                                // hidden.
                                if (jiedanText.visibility == View.VISIBLE) {
                                    requestUpdateOrderStatusPush(bean.id)
                                }
                                jiedanText.visibility = View.GONE
                            } else {
                                //展示倒计时
                                val jiedanText = containerView.findViewById<TextViewApp>(R.id.time_text_jiedan)
                                jiedanText.visibility = View.VISIBLE
                                jiedanText.text =
                                    FormatTimeUtil.getSecondByMs(mTime - distanceTime) + "s"
                            }
                        }
                    }
                }

                //绑定数据
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    // Binds the full row: price, order type tag, appointment or passenger line,
                    // addresses, the accept button and the countdown.
                    if (holder is MainViewHolder) {
                        val containerView = holder.itemView
                        val bean = orderList[position]

                        val moneyTipText = containerView.findViewById<TextViewApp>(R.id.money_tip_text)
                        moneyTipText.text = AppUtil.getRMBTip()

                        val moneyText = containerView.findViewById<TextViewApp>(R.id.money_text)
                        val orderInfoBean = bean.orderInfo
                        moneyText.text =
                            AppUtil.formatPrice(orderInfoBean.driverOrderSum)
                        val orderType =
                            orderInfoBean.type

                        val daijiaTypeTipText =
                            containerView.findViewById<TextViewApp>(R.id.daijia_type_tip_text)
                        // Types 1, 2 and 3 are tagged as 代驾单 in yellow, type 4 as 合程单 in green,
                        // and every other type as 专车单 in the main color.
                        when (orderType) {
                            1, 2, 3 -> {
                                daijiaTypeTipText.text = "代驾单"
                                containerView.findViewById<TextViewApp>(R.id.daijia_type_tip_text)
                                    .setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_yellow)
                            }
                            4 -> {
                                daijiaTypeTipText.text = "合程单"
                                containerView.findViewById<TextViewApp>(R.id.daijia_type_tip_text)
                                    .setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_green)
                            }
                            else -> {
                                daijiaTypeTipText.text = "专车单"
                                containerView.findViewById<TextViewApp>(R.id.daijia_type_tip_text)
                                    .setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_maincolor)
                            }
                        }
                        daijiaTypeTipText.visibility = View.VISIBLE


                        val yuyueTimeTipText =
                            containerView.findViewById<TextViewApp>(R.id.yuyue_time_tip_text)
                        val detailInfo = orderInfoBean.orderDetail
                        // Type 2, or any order with an appointment time, is labelled as a booked
                        // order; every other order is labelled with passenger info.
                        val tipStr = if (bean.orderInfo.type == 2 || !detailInfo.timeOfAppointment.isNullOrEmpty()
                        ) {
                            //预约时间 信息 区分 普通单 还是 预约单
                            "预约时间："
                        } else {
                            "乘客信息："
                        }
                        yuyueTimeTipText.text = tipStr

                        // This is the reverse of the label test. A passenger row shows the phone
                        // and name, and a booked row shows the appointment time, or nothing when
                        // type 2 has no time.
                        if (bean.orderInfo.type != 2 && detailInfo.timeOfAppointment.isNullOrEmpty()) {
                            //展示手机号 和 姓名
                            val yuyueTimeText = containerView.findViewById<TextViewApp>(R.id.yuyue_time_text)
                            yuyueTimeText.text = "${detailInfo.tel} ${detailInfo.name}"
                        } else {
                            val yuyueTimeText = containerView.findViewById<TextViewApp>(R.id.yuyue_time_text)
                            if (detailInfo.timeOfAppointment.isNullOrEmpty()) {
                                yuyueTimeText.text = ""
                            } else {
                                yuyueTimeText.text = toSumTimeDealSameYear(detailInfo.timeOfAppointment)
                            }
                        }

                        val yuyueTimeTipLayout =
                            containerView.findViewById<LinearLayout>(R.id.yuyue_time_tip_layout)
                        // The line is shown for types 2 and 3 or any order with an appointment
                        // time, so a type 3 row without a time shows the passenger label.
                        yuyueTimeTipLayout.visibility =
                            if (bean.orderInfo.type == 2 || bean.orderInfo.type == 3 || !detailInfo.timeOfAppointment.isNullOrEmpty()
                            ) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }


                        //接单按钮
                        val jiedanText =
                            containerView.findViewById<TextViewApp>(R.id.jiedan_text)
                        jiedanText.text =  "接单"

                        // Accepting sends status 1 with the row's bean, so that on success the
                        // order screen can open.
                        jiedanText.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Rapid repeat taps are ignored here, and
                                // requestUpdateOrderStatusPush also drops a second accept while
                                // one is still in flight.
                                if (AppUtil.isFastClick()) {
                                    return
                                }
                                //点击接单
                                requestUpdateOrderStatusPush(bean.id, 1, bean)
                            }
                        })

                        val contentText =
                            containerView.findViewById<TextViewApp>(R.id.content_text)
                        contentText.text = bean.content
                        val chufadiTextDaijia =
                            containerView.findViewById<TextViewApp>(R.id.chufadi_text_daijia)
                        chufadiTextDaijia.text = detailInfo.startAddr
                        //目的地
                        val mudidiTextDaijia =
                            containerView.findViewById<TextViewApp>(R.id.mudidi_text_daijia)
                        mudidiTextDaijia.text = detailInfo.endAddr

                        val mudidiLayoutDaijia =
                            containerView.findViewById<LinearLayout>(R.id.mudidi_layout_daijia)
                        // An end latitude of exactly 0.0 counts as no destination, and the
                        // destination row is hidden.
                        mudidiLayoutDaijia.visibility =
                            if (detailInfo.endLat == 0.0) View.GONE else View.VISIBLE

                        //倒计时 30秒
                        val mTime = 30 * 1000L
                        val distanceTime = System.currentTimeMillis() - bean.createTime
                        val jiedanText2 = containerView.findViewById<TextViewApp>(R.id.time_text_jiedan)
                        // A full rebind applies the same expiry rule as the payload path, so it
                        // too can send the status 2 update.
                        if (distanceTime < 1 || distanceTime > mTime - 1) {
                            if (jiedanText2.visibility == View.VISIBLE) {
                                requestUpdateOrderStatusPush(bean.id)
                            }
                            jiedanText2.visibility = View.GONE
                        } else {
                            //展示倒计时
                            jiedanText2.visibility = View.VISIBLE
                            jiedanText2.text =
                                FormatTimeUtil.getSecondByMs(mTime - distanceTime) + "s"
                        }
                    }
                }
            }
        // Tapping a row opens the order screen without accepting the order.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = orderList[position]

                val orderInfo =
                    bean.orderInfo
                // A null order id is passed as an empty string.
                OrderDealActivity.newInstance(
                    getMContext(), orderInfo.id ?: "",
                    null, null, "", bean.id, orderInfo.type
                )

            }
        })

        //配置线性 布局 管理器
        val manager = ScrollLinearLayoutManager(getMContext())
        manager.orientation = LinearLayoutManager.VERTICAL
        //移除 刷新动画
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * 是否 正在更新 推单状态
     */
    private var isRequestingUpdateOrderPush = false

    /**
     * 更新 推单状态
     * status 为 1 时 接单
     */
    fun requestUpdateOrderStatusPush(
        orderPushId: Int,
        status: Int = 2,
        data: OrderPushInfoBean? = null
    ) {
        // Only one accept may be in flight; a second tap is dropped. Expiry updates (status 2) all
        // go out, as several rows can expire on the same tick.
        if (isRequestingUpdateOrderPush && status == 1) {
            return
        }
        // The loading dialog appears only for an accept; expiry updates run without one.
        if (status == 1) {
            getMContext().showDialogLoading(true)
        }
        // The flag is set for both statuses and cleared in both callbacks, so a failed accept does
        // not block the next one.
        isRequestingUpdateOrderPush = true
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateOrderStatusPush(orderPushId, status),
            getMContext(),
            this,
            object : HttpObserver<String>(getMContext()) {
                override fun next(baseStringResponse: BaseResponse<String>) {
                    // Runs the shared success handling with no refresh layout, passing 1.
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@OrderPushListFragment, null, 1)
                    isRequestingUpdateOrderPush = false
                    //刷新推单列表
                    EventBusUtil.post(MainGongzuotaiBotFragment.RefreshPushOrderListEvent())
                    if (status == 1) {
                        // Expiry calls pass no bean, so only an accept opens the order screen and
                        // checks for rewards.
                        data?.apply {
                            val orderInfo = this.orderInfo
                            //点击 跳转 订单详情
                            OrderDealActivity.newInstance(
                                getMContext(),
                                orderInfo.id, null, null, "", orderPushId, orderInfo.type
                            )
                            //查询 接单奖励
                            requestJiedanJiangli()
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    isRequestingUpdateOrderPush = false
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@OrderPushListFragment, errorInfo,
                        null, 1)
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared executor and stops both timers so no tick runs after the fragment is
        // destroyed.
        ExecutorObj.destroy()
        timerUtilRequest?.cancelTime()
        timeUtilDaojishi?.cancelTime()
    }


    ///////////////////////////////////////////////////////////////////////////
    // 接单奖励 详情
    ///////////////////////////////////////////////////////////////////////////

    //接单后 查询 接单奖励
    fun requestJiedanJiangli() {
        // The flag stays set until the check finds nothing, fails, or the reward dialog is
        // destroyed.
        isLingquJiangli = true
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().isHasJiedanjiangli(),
            getMContext(),
            this,
            object : HttpObserver<Any>(getMContext()) {
                override fun next(bean: BaseResponse<Any>) {
                    //是否有 可领取的奖励
                    var isHasJiedanjiangli = false
                    // The response data is read as a list of DataInfoBean, and null data means no
                    // reward.
                    val jiangliList = bean.data as List<DataInfoBean>?
                    jiangliList?.apply {
                        if (isNotEmpty()) {
                            forEach {
                                // A reward is pending when canReceive is non-zero and isReceive is
                                // 0.
                                if (it.canReceive != 0 && it.isReceive == 0) {
                                    isHasJiedanjiangli = true
                                }
                            }
                        }
                    }
                    // The dialog opens only if at least one reward is pending; otherwise the flag
                    // is cleared at once.
                    if (jiangliList != null && isHasJiedanjiangli) {
                        openJiedanJiangliDialog(jiangliList)
                    } else {
                        isLingquJiangli = false
                    }
                }

                override fun error(errorInfo: String) {
                    isLingquJiangli = false
                }

            })
    }

    /**
     * 领取中
     */
    private var isLingquJiangli = false

    private fun openJiedanJiangliDialog(data: List<DataInfoBean>) {
        val dialog = JiedanJiangliTipDialogFragment.newInstance(data)
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // Confirming joins the ids of pending rewards with commas: pending ids 5 and 8
                // give "5,8".
                var ids = ""
                data.forEach {
                    if (it.canReceive != 0 && it.isReceive == 0) {
                        if (ids.isEmpty()) {
                            ids = it.id.toString()
                        } else {
                            ids += (",${it.id}")
                        }
                    }
                }
                // If no reward is pending at confirm time, no claim request is sent.
                if (ids.isNotEmpty()) {
                    requestGetJiedanJiangli(ids)
                }
            }

            override fun onDestroy() {
                // Destroying the dialog clears the flag whether or not anything was claimed.
                isLingquJiangli = false
            }
        }
        dialog.show(getMContext().supportFragmentManager,
            JiedanJiangliTipDialogFragment::class.java.name)
    }

    /**
     * 领取奖励
     */
    private fun requestGetJiedanJiangli(rewardIds: String) {
        // All pending rewards are claimed in one request by their comma-joined ids.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().getJiedanJiangli(rewardIds),
            getMContext(),
            this,
            object : HttpObserver<String>(getMContext()) {
                override fun next(bean: BaseResponse<String>) {
                    // Success and failure are both reported by a centered toast, and the list is
                    // not reloaded.
                    showToastCenterText(getMContext(), "领取成功")
                }

                override fun error(errorInfo: String) {
                    showToastCenterText(getMContext(), errorInfo)
                }

            })
    }

    override fun getLayoutId(): Int {
        // This layout must contain root_layout, srl and recycler_view, which initView and the
        // request callbacks look up.
        return R.layout.common_fragment_recycler_srl
    }
}
