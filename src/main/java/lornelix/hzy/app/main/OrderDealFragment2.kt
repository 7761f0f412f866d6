/*
 * Runs the driver's screen for one order. It loads the order from the server, renders it in one of
 * five state layouts, and wires the buttons that move the order to its next status. A refresh is a
 * chain: requestData asks for a price estimate, then requests the order info whether the estimate
 * succeeds or fails. Each of the five internal initViewType methods rebuilds its panel from an
 * OrderInfoBean and restarts the polling timer, which calls requestData again. Map drawing goes to
 * a parent MainFragment and titles go to an OrderDealActivity host, each only when that cast
 * holds. Audio recording, an AMap track service with location gathering, and a local wait counter
 * run alongside, started and stopped as the state changes.
 */
package lornelix.hzy.app.main

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.support.v4.widget.NestedScrollView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.amap.api.track.AMapTrackClient
import com.amap.api.track.TrackParam
import com.amap.api.track.query.model.AddTrackRequest
import com.amap.api.track.query.model.AddTrackResponse
import com.amap.api.track.query.model.DistanceRequest
import com.amap.api.track.query.model.DistanceResponse
import com.amap.api.track.query.model.LatestPointRequest
import com.amap.api.track.query.model.LatestPointResponse
import com.amap.api.track.query.model.QueryTerminalRequest
import com.amap.api.track.query.model.QueryTerminalResponse
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordHelper

import hyz.app.gaodemaplibrary.map.MapNaviUtilKotlin
import hyz.app.gaodemaplibrary.map.SimpleOnTrackLifecycleListener
import hyz.app.gaodemaplibrary.map.SimpleOnTrackListener
import hyz.app.gaodemaplibrary.map.TrackUtil

import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.bean.PredictOrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import lornelix.hzy.app.MainActivity
import lornelix.hzy.app.R
import lornelix.hzy.app.common.AppTipDialogFragment
import lornelix.hzy.app.main.OrderDealFragment.Companion.TRACK_SERVICE_ID
import lornelix.hzy.app.main.OrderDealFragment.Companion.WAIT_TIME_CANCEL_ORDER

/**
 * Holds the order identity taken from the arguments, the last route estimate, flags that stop map
 * routes from being drawn twice, and the track-service state. Every view access goes through
 * mView.findViewById, so the view-touching methods assume initView has already run.
 */
class OrderDealFragment2 : BaseFragment() {

    /**
     * Empty means there is no order. The loaders return early on it, and the polling timer cancels
     * itself when it sees an empty id.
     */
    var orderId = ""//订单id
    /**
     * Whole-trip route length in metres and time in seconds, stored by setDistanceAndTime. 0 means
     * no estimate has arrived yet, and that blocks the price-edit link. getDistanceKm divides by
     * 1000 and getDurationMinute multiplies by 1000 before formatting.
     */
    private var distance: Int = 0
    private var duration: Int = 0
    /**
     * Built from the order detail in initViewData. endAddressEvent stays null when the order has
     * no destination coordinates, which hides the destination row and turns off start-to-end
     * routes and destination navigation.
     */
    private var startAddressEvent: SearchAddressEvent? = null
    private var endAddressEvent: SearchAddressEvent? = null
    private var orderInfo: OrderInfoBean? = null
    /**
     * Non-zero only for an order that arrived as a push. Accepting such an order uses the push
     * status endpoint instead of the order status endpoint.
     */
    var orderPushId = 0
    /**
     * Sent to the price-estimate endpoint: 0 and 4 go through unchanged, and any other value is
     * sent as 1.
     */
    private var orderType = 0
    private var entryType = 0
    /**
     * Assigned by each initViewType method. setDistanceAndTimeDriver reads it so it updates the
     * driver-distance text only in states 0 and 1.
     */
    var status = -1//当前状态 0等待接单，1前往出发地，2等待客户，3行程进行中，4行程完成，10线下支付完成
    /**
     * These three flags make the first route of each leg draw only once. The driver-to-start route
     * is drawn, with zoom, in initViewTypeQianwangchufadi. The start-to-end route is drawn by
     * whichever of the wait and in-trip views runs first.
     */
    private var isFirstDrawDriveRoute = true //是否是第一次画行驶线路，我的位置-起点
    private var isDriveRouteZoomToSpan = true //画线路结束之后，是否缩放画线路
    private var isFirstDrawDriverRouteXcz = true //是否是第一次画行驶线路，起点-目的地
    /**
     * Passed as both timing arguments to timerUtilRequest.startTimer by every state view.
     */
    val requestDuration = 10000L //调用接口，更新数据时间间隔
    /**
     * Lets onResume skip the first resume, because initData has already started the first load.
     */
    private var isFirstResume: Boolean = true //是否是第一次onResume
    /**
     * Makes setDistanceAndTime trigger one extra refresh, the first time an estimate arrives.
     */
    private var isFirstGetDistanceAndTime = true //回调返回的距离时间，是否是第一次获取
    /**
     * timerUtil counts waiting seconds into timeDuration, and timerUtilRequest polls requestData.
     * Both are created in initView and cancelled in onDestroy.
     */
    var timerUtil: TimerUtil? = null   //等待计时
    var timerUtilRequest: TimerUtil? = null//调用接口倒计时
    /**
     * Seeded from the server's orderDriver data when the wait and in-trip views are built. It then
     * grows by one per timerUtil tick and is sent as waitDuration when waiting is paused.
     */
    internal var timeDuration = 0 //已等待时长，秒

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys match the ones newInstance writes. A fragment built without arguments keeps
        // the defaults: an empty orderId and zero for the numeric fields.
        val arguments = arguments
        if (arguments != null) {
            orderType = arguments.getInt("orderType")
            entryType = arguments.getInt("entryType")
            orderPushId = arguments.getInt("orderPushId")
            orderId = arguments.getString("orderId")
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_order_deal2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // initRootLayout runs here only if the page is already visible. Otherwise
        // setUserVisibleHint runs it when the page becomes visible, so a hidden page does not load
        // early.
        super.onCreateView(inflater, container, savedInstanceState).apply {
            if (isUserVisible) {
                initRootLayout()
            }
        }

        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before the view exists. isInitView keeps initRootLayout
        // away from a view that has not been created, and isInitRoot keeps it from running twice.
        if (!isInitView) {
            return
        }
        if (isUserVisible) {//当前界面可见
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Drops every sticky event held by the event bus each time this fragment starts.
        EventBusUtil.removeAllSticky()
    }

    private fun setHeaderTitle(title: String) {
        // The title lives on the host activity. When the fragment sits in any other host, nothing
        // happens.
        if (mContext is OrderDealActivity) {
            (mContext as OrderDealActivity).setHeaderTitle(title)
        }
    }

    private fun setHeaderBotTitle(title: String, visibility: Int = View.VISIBLE) {
        if (mContext is OrderDealActivity) {
            (mContext as OrderDealActivity).setHeaderBotTitle(title, visibility)
        }
    }

    fun viewSetAppbarHeight(height: Int) {
        // The panel's measured height is taken from the screen height. With displayH 1920 and a
        // 600 px panel, MainFragment receives 1320.
        val appbarLayoutHeight = AppUtil.displayH - height
        if (parentFragment is MainFragment) {
            (parentFragment as MainFragment).viewSetAppbarHeight(appbarLayoutHeight)
        }
    }

    /**
     * 改标题，标题上区域
     */
    private fun refreshMarkerTitle(title: String) {
        // Only a MainFragment parent shows the marker title; under any other parent the call does
        // nothing.
        if (parentFragment is MainFragment) {
            (parentFragment as MainFragment).refreshMarkerTitle(title)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling both timers stops their ticks from calling requestData or writing to mView
        // after the fragment is gone.
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
    }

    override fun initView(mView: View) {

        // Created first so that the track methods called from the state views find a client.
        initMapTrackClient()

        timerUtil = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // Each tick adds one to the seconds count and rewrites the "waited" label from the
                // new total.
                timeDuration++
                mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)
            }
        })

        timerUtilRequest = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // Polling stops itself when there is no order id to refresh.
                if (orderId.length > 0) {
                    requestData()
                } else {
                    timerUtilRequest?.cancelTime()
                }
            }
        })

        // The height is read in a posted runnable because it is still 0 before layout. The result
        // sizes the parent's app bar.
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(Runnable {
            viewSetAppbarHeight(mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).height)
        })
    }

    override fun requestSearchData(isFirst: Boolean) {
        // Ignored until the root layout has been initialised, because requestData touches views.
        if (!isInitRoot) {
            return
        }
        if (orderId.length > 0) {
            requestData()
        }
    }

    override fun initData() {
        // The loading state is shown only for the first load and for retries. Timer and resume
        // refreshes reload without it.
        if (orderId.length > 0) {
            showEmptyLoading()
            requestData()
        }
    }

    override fun retry() {
        if (orderId.length > 0) {
            showEmptyLoading()
            requestData()
        }
    }

    override fun onResume() {
        super.onResume()
        //订单详情
        if (!isInitRoot) {
            return
        }
        // The first resume is skipped because initData has already started the load. Later resumes
        // refresh the order, or stop polling if there is no id.
        if (isFirstResume) {
        } else {
            //刷新状态数据
            if (orderId.length > 0) {
                requestData()
            } else {
                timerUtilRequest?.cancelTime()
            }
        }

        isFirstResume = false
    }

    /**
     * Needs both the microphone and storage permissions. When they are granted, it posts a
     * RecordOrderEvent tagged with the order id. It starts the recorder only from IDLE or STOP, so
     * a recording that is running or paused is left alone. Both denial paths show the same
     * settings hint.
     */
    private fun startRecord(info: OrderInfoBean) {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                val recordOrderEvent = MainActivity.RecordOrderEvent()
                recordOrderEvent.orderId = info.id
                EventBusUtil.post(recordOrderEvent)
                if (RecordManager.getInstance().state == RecordHelper.RecordState.IDLE
                        || RecordManager.getInstance().state == RecordHelper.RecordState.STOP) {
                    RecordManager.getInstance().start()
                }
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext,
                        "需要访问 \"录音权限和读写文件存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                        mContext,
                        "需要访问 \"录音权限和读写文件存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * 暂停录音
     */
    private fun pauseRecord(info: OrderInfoBean) {
        val recordOrderEvent = MainActivity.RecordOrderEvent()
        recordOrderEvent.orderId = info.id
        EventBusUtil.post(recordOrderEvent)
        RecordManager.getInstance().pause()
    }

    /**
     * 继续录音
     */
    private fun resumeRecord(info: OrderInfoBean) {
        val recordOrderEvent = MainActivity.RecordOrderEvent()
        recordOrderEvent.orderId = info.id
        EventBusUtil.post(recordOrderEvent)
        RecordManager.getInstance().resume()
    }

    /**
     * 停止录音
     */
    private fun stopRecord(info: OrderInfoBean) {
        val recordOrderEvent = MainActivity.RecordOrderEvent()
        recordOrderEvent.orderId = info.id
        // Unlike the other record helpers, it sets isRequest on the event before stopping the
        // recorder.
        recordOrderEvent.isRequest = true
        EventBusUtil.post(recordOrderEvent)
        RecordManager.getInstance().stop()
    }

    /**
     * 刷新订单数据
     */
    internal fun requestData() {
        // The click handler is replaced on every refresh, and the fast-click guard drops repeated
        // taps.
        mView.findViewById<LinearLayout>(R.id.xingchengma_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                UploadXcmPhotoActivity.newInstance(mContext, orderId)
            }
        })

        // The refresh is a chain: price estimate first, then order info whether the estimate
        // succeeds or fails.
        requestRefreshOrderPrice()
    }

    /**
     * 订单详情信息
     */
    private fun requestOrderInfo(isRefreshOnly: Boolean = false) {
        // isRefreshOnly goes to the observer unchanged. requestRealOrderPriceChuxing passes true
        // for its price-driven reload.
        if (orderId.isEmpty()) {
            return
        }

        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.httpApi.orderInfo(orderId), mContext, this,
                OrderDealFragment2RequestOrderInfoObserver(this, isRefreshOnly, mContext))
    }

    /**
     * Receives the whole-trip estimate in metres and seconds and stores it. Each of the two labels
     * is filled only while it is empty, so text already written by a state view is kept. For 12345
     * m and 1500 s, formatPrice gets 12.345 and getMinuteByMs gets 1500000. A zero value with
     * endLat 0.0 shows the no-destination text, while a zero value with a destination writes
     * nothing.
     */
    fun setDistanceAndTime(distance: Int, duration: Int) {
        if (!isInitRoot) {
            return
        }
        this.distance = distance
        this.duration = duration
        if (mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text.isNullOrEmpty()) {
            if (distance != 0 && duration != 0) {
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
                        "全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达"
            } else if (orderInfo?.orderDetail?.endLat == 0.0) {
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
                        "未选择目的地，无法预估行程时间"
            }
        }
        if (mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text.isNullOrEmpty()) {
            if (distance != 0 && duration != 0) {
                mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text =
                        "全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达"
            } else if (orderInfo?.orderDetail?.endLat == 0.0) {
                mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text =
                        "未选择目的地，无法预估行程时间"
            }
        }
        LogUtil.show("distance:$distance  duration:$duration", "route")

        // Only the first estimate triggers requestData, so the order is reloaded once after
        // distance and duration become known.
        if (isFirstGetDistanceAndTime) {
            isFirstGetDistanceAndTime = false
            requestData()
        }
    }

    /**
     * 司机端路线规划时，设置公里数，耗时
     */
    fun setDistanceAndTimeDriver(distance: Int, duration: Int) {
        if (isInitRoot.not()) {
            return
        }
        // Applies only while waiting for acceptance or driving to the start. The top label shows
        // the stored whole-trip estimate. The right label shows this call's driver-to-start
        // figures, which are not stored.
        if (status == STATUS_DENGDAIJIEDAN || status == STATUS_QIANWANGCHUFADI) {
            if (this.distance != 0 && this.duration != 0) {
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
                        "全程" + getDistanceKm(this.distance) + "公里，预计" + getDurationMinute(this.duration) + "分钟到达"
            } else if (orderInfo?.orderDetail?.endLat == 0.0) {
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text =
                        "未选择目的地，无法预估行程时间"
            }

            mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text =
                    "距离我的位置" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达"

        }
        LogUtil.show("distance:$distance  duration:$duration", "route")
    }

    /**
     * 获取距离，km
     */
    private fun getDistanceKm(distance: Int): String {
        // Metres to kilometres before formatting; for example, 2500 becomes 2.5.
        return AppUtil.formatPrice((distance.toDouble() / 1000))
    }

    /**
     * 获取时长，分钟
     */
    private fun getDurationMinute(duration: Int): String {
        // Seconds to milliseconds, because getMinuteByMs takes milliseconds; for example, 300
        // becomes 300000.
        return FormatTimeUtil.getMinuteByMs(duration * 1000)
    }

    /**
     * 判断是否是代驾单
     */
    private fun isDaijiadan(): Boolean {
        return if (orderInfo == null) {
            false
        } else if (orderInfo?.type == 2 || orderInfo?.type == 3 || orderInfo?.type == 1) {
            true
        } else {
            false
        }
    }

    /**
     * 设置数据
     */
    internal fun initViewData(info: OrderInfoBean) {
        orderInfo = info
        // The address events are built only while either one is still null. An order without
        // destination coordinates keeps endAddressEvent null, so this block, and the map calls it
        // posts, run again on every call for such orders.
        if (startAddressEvent == null || endAddressEvent == null) {
            startAddressEvent = SearchAddressEvent()
            startAddressEvent?.let {
                it.addressCity = info.orderDetail.startLocationAddr
            }
            startAddressEvent?.let {
                it.addressName = info.orderDetail.startAddr
            }
            startAddressEvent?.let {
                it.latitude = info.orderDetail.startLat
            }
            startAddressEvent?.let {
                it.longitude = info.orderDetail.startLon
            }
            // A destination counts only when both coordinates are non-zero. The estimate text
            // elsewhere checks endLat alone.
            if (info.orderDetail.endLat != 0.0 && info.orderDetail.endLon != 0.0) {
                endAddressEvent = SearchAddressEvent()
                endAddressEvent?.let {
                    it.addressCity = info.orderDetail.endLocationAddr
                }
                endAddressEvent?.let {
                    it.addressName = info.orderDetail.endAddr
                }
                endAddressEvent?.let {
                    it.latitude = info.orderDetail.endLat
                }
                endAddressEvent?.let {
                    it.longitude = info.orderDetail.endLon
                }
            }
            // Posted to the view's queue so the parent's map calls run after the current pass.
            // Each parent call is skipped when the parent is not a MainFragment, and the
            // start-to-end route needs both events.
            mView.findViewById<NestedScrollView>(R.id.root_layout).post(Runnable {
                if (parentFragment is MainFragment) {
                    (parentFragment as MainFragment).setOrderInfo(orderInfo)
                    startAddressEvent?.let {
                        (parentFragment as MainFragment).setMapMarkerStart(it.latitude, it.longitude)
                    }
                    endAddressEvent?.let {
                        (parentFragment as MainFragment).setMapMarkerEnd(it.latitude, it.longitude)
                    }
                    if (startAddressEvent != null && endAddressEvent != null) {
                        (parentFragment as MainFragment).initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                    }
                }
            })
            // Local copies let the smart casts below work on the mutable fields.
            val startEvent = startAddressEvent
            val endEvent = endAddressEvent
            if (startEvent != null) {
                val addressName = startEvent.addressName
                val title = "将在 " + addressName + " 出发"
                // putStrSearch gets the address name to pick out inside the title, coloured with
                // main_color.
                mView.findViewById<TextViewApp>(R.id.chufadi_text).text = AppUtil.putStrSearch(
                        mContext,
                        addressName,
                        title, R.color.main_color, true)
            }
            if (endEvent != null) {
                mView.findViewById<TextViewApp>(R.id.mudidi_text).text = endEvent.addressName
            } else {
                mView.findViewById<LinearLayout>(R.id.mudidi_layout).visibility = View.GONE
            }
        }
        // Both fee views open PriceShowActivity in mode 1. distance and duration are read from the
        // fields when the view is clicked, not when the listener is set.
        mView.findViewById<LinearLayout>(R.id.feiyong_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                PriceShowActivity.newInstance(mContext, 1,
                        orderId, "出行费用", distance, duration, info.type)
            }
        })
        mView.findViewById<TextViewApp>(R.id.feiyong_shuoming_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                PriceShowActivity.newInstance(mContext, 1,
                        orderId, "出行费用", distance, duration, info.type)
            }
        })
        // Reset first so that a call handler from an earlier order type does not stay attached
        // when the branch below sets none. That happens for type 2, and for type 4 or other types
        // that have an appointment time.
        mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(NoOpClickListener)

        mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).visibility = View.VISIBLE
        // The badge text and background follow the type, with types 1, 2 and 3 sharing one badge.
        // For type 4 and any unlisted type, the row shows the customer phone when
        // timeOfAppointment is empty, and otherwise the formatted appointment time.
        when (info.type) {
            1//有人代驾单
            -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "代驾单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_yellow)
                // Falls back to the account when phone is null or empty.
                val phone = if (info.userInfo.phone.isNullOrEmpty()) info.userInfo.account else info.userInfo.phone
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "客户手机号：" + phone
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(OrderDealFragment2CallPhoneClickListener(phone, this, info))
            }
            2//无人代驾单
            -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "代驾单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_yellow)
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "预约时间：" + info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
            }
            3//无人代驾代人下单
            -> {
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "代驾单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_yellow)
                // Type 3 shows the passenger tel and name from the order detail, and tapping the
                // row dials that tel instead of the customer's own number.
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "乘客信息：" + info.orderDetail.tel + " " + info.orderDetail.name
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (AppUtil.isFastClick()) {
                            return
                        }
                        AppUtil.callPhoneToActivity(mContext, info.orderDetail.tel)
                    }
                })
            }
            4 -> {
                if (orderInfo?.orderDetail?.timeOfAppointment.isNullOrEmpty()) {
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "合程单"
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_green)
                    val phone = if (info.userInfo.phone.isNullOrEmpty()) info.userInfo.account else info.userInfo.phone
                    mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "客户手机号：" + phone
                    mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(OrderDealFragment2CallPhoneClickListener(phone, this, info))
                } else {
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "合程单"
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_green)
                    mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "预约时间：" + info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
                }
            }
            else -> {
                if (orderInfo?.orderDetail?.timeOfAppointment.isNullOrEmpty()) {
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "专车单"
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                    val phone = if (info.userInfo.phone.isNullOrEmpty()) info.userInfo.account else info.userInfo.phone
                    mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "客户手机号：" + phone
                    mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(OrderDealFragment2CallPhoneClickListener(phone, this, info))
                } else {
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "专车单"
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                    mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "预约时间：" + info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
                }
            }
        }

        // The dial button works out the phone again, with the same account fallback, at click
        // time.
        mView.findViewById<TextViewApp>(R.id.bodahaoma).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                var phone = if (info.userInfo.phone.isNullOrEmpty()) info.userInfo.account else info.userInfo.phone
                AppUtil.callPhoneToActivity(mContext, phone)
            }
        })
    }

    /**
     * 右侧中间按钮事件
     */
    inner class DengdaiKehuRightClickListener(private val orderDealFragment2: OrderDealFragment2, private val isPlayVoice: Boolean, private val info: OrderInfoBean) : View.OnClickListener {

        /**
         * Sends status 2 to the server for info.id and passes 3 as toStatus to
         * OrderDealFragment2RequestUpdateOrderStatusObserver.
         */
        override fun onClick(view: View) {
            if (AppUtil.isFastClick()) {
                return
            }
            requestUpdateOrderStatus(info, 2, 3)
        }
    }

    /**
     * 右侧按钮事件
     */
    inner class WanchengRightClickListener(private val orderDealFragment2: OrderDealFragment2, private val isPlayVoice: Boolean, private val info: OrderInfoBean) : View.OnClickListener {

        /**
         * Sends status 4, with toStatus 4, through the same status request.
         */
        override fun onClick(view: View) {
            if (AppUtil.isFastClick()) {
                return
            }
            requestUpdateOrderStatus(info, 4, 4)
        }
    }

    /**
     * 左侧按钮事件
     */
    inner class JinxingzhongLeftClickListener(private val view: View, private val orderDealFragment2: OrderDealFragment2, private val isPlayVoice: Boolean, private val info: OrderInfoBean, private val isRefreshOnly: Boolean) : View.OnClickListener {

        override fun onClick(view: View) {
            if (AppUtil.isFastClick()) {
                return
            }
            // The icon's selected flag is set from the server's isWait when the view is built. So
            // a tap pauses when waiting is running and starts waiting otherwise. A pause stops the
            // counter and reports the seconds counted; a start restarts the counter and reports 0.
            if (this.view.findViewById<ImageView>(R.id.start_end_tip_img).isSelected) {//点击暂停等待
                //暂停计时
                timerUtil?.cancelTime()
                //请求暂停逻辑
                requestOrderWait(info, 0, timeDuration)
            } else {//点击开始等待
                //开始计时
                timerUtil?.startTimer(mContext, 0)

                //请求逻辑
                requestOrderWait(info, 1, 0)
            }
        }
    }


    /**
     * 右侧按钮事件--已到达目的地
     */
    inner class JinxingzhongRightClickListener(private val orderDealFragment2: OrderDealFragment2, private val isPlayVoice: Boolean, private val info: OrderInfoBean, private val isRefreshOnly: Boolean) : View.OnClickListener {

        override fun onClick(view: View) {
            if (AppUtil.isFastClick()) {
                return
            }
            // Sends status 3 to the server and passes 4 as toStatus to the status observer.
            requestUpdateOrderStatus(info, 3, 4)
        }
    }


    /**
     * 修改价格按钮事件
     */
    inner class WanchengPriceClickListener(private val view: View, private val orderDealFragment2: OrderDealFragment2, private val isPlayVoice: Boolean, private val info: OrderInfoBean) : View.OnClickListener {

        override fun onClick(view: View) {
            if (AppUtil.isFastClick()) {
                return
            }
            // Blocked until a route estimate has set both distance and duration, because
            // PriceShowActivity receives them as its inputs.
            if (distance == 0 || duration == 0) {
                return
            }
            PriceShowActivity.newInstance(mContext, 2, orderId, "行程完成", distance, duration, info.type)
        }
    }

    inner class DengdaiKehuLeftClickListener(private val view: View, private val orderDealFragment2: OrderDealFragment2, private val isPlayVoice: Boolean, private val info: OrderInfoBean) : View.OnClickListener {

        override fun onClick(view: View) {

            if (AppUtil.isFastClick()) {
                return
            }
            // Same pause-or-start logic as JinxingzhongLeftClickListener, attached by
            // initViewTypeDengdaiKehu.
            if (this.view.findViewById<ImageView>(R.id.start_end_tip_img).isSelected) {//点击暂停等待
                //暂停计时
                timerUtil?.cancelTime()
                //请求暂停逻辑
                requestOrderWait(info, 0, timeDuration)
            } else {//点击开始等待
                //开始计时
                timerUtil?.startTimer(mContext, 0)

                //请求逻辑
                requestOrderWait(info, 1, 0)
            }

        }
    }

    /**
     * 等待接单
     */
    internal fun initViewTypeDengdaijiedan(info: OrderInfoBean) {
        // The counter and both timers are reset first, so nothing left from a previous state keeps
        // ticking while this view is built.
        timeDuration = 0
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()

        status = STATUS_DENGDAIJIEDAN
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.driverOrderSum)
        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_text).text = info.userInfo.nickname
        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE

        setHeaderTitle("等待接单")
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.GONE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.action_text_left).text = "拒绝接单"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(OrderDealFragment2RefuseOrderClickListener(this, info))
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "确认接单"
        //添加司机到起点的路线
        if (parentFragment is MainFragment && startAddressEvent != null) {
            // Draws a route from the driver's current location to the pickup point, using a blank
            // name. Skipped until startAddressEvent is known or when the parent is not a
            // MainFragment.
            val searchAddressEvent = SearchAddressEvent()
            searchAddressEvent.addressName = ""
            searchAddressEvent.latitude = getLatitude(mContext)
            searchAddressEvent.longitude = getLongitude(mContext)
            (parentFragment as MainFragment).initDriverRoute(searchAddressEvent, startAddressEvent!!,
                    false, false, true)
        }
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // A pushed order is accepted through the push endpoint with 1. Otherwise the order
                // status is set to 1, with toStatus 1.
                if (orderPushId != 0) {
                    requestUpdateOrderStatusPush(info, 1)
                } else {
                    requestUpdateOrderStatus(info, 1, 1)
                }
            }
        })

        //请求接口，倒计时10s
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
        //禁止定位
        setIsDisAllowAutoLocation(true)
    }

    /**
     * Entered once the order is accepted. Recording starts, and startTrack starts the track
     * service only when currentOrderStatus is 1 or 3. The wait counter is reset to 0.
     */
    internal fun initViewTypeQianwangchufadi(info: OrderInfoBean) {
        //开始录音
        startRecord(info)
        //开启轨迹服务
        startTrack()
        //没有倒计时
        timeDuration = 0
        timerUtilRequest?.cancelTime()
        timerUtil?.cancelTime()

        status = STATUS_QIANWANGCHUFADI
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.driverOrderSum)
        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_text).text = info.userInfo.nickname
        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE

        setHeaderTitle("前往出发地")
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始导航"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (startAddressEvent != null) {
                    // A latitude of 0.0 is taken as no location fix, so navigation is refused with
                    // a toast. Without a start address this left button does nothing, while the
                    // icon below shows a toast instead.
                    if (getLatitude(mContext) == 0.0) {
                        mContext.showToast("定位失败，无法导航")
                        return
                    }
                    val userAddressEvent = SearchAddressEvent()
                    userAddressEvent.latitude = getLatitude(mContext)
                    userAddressEvent.longitude = getLongitude(mContext)
                    userAddressEvent.addressName = "我的位置"
                    MapNaviUtilKotlin.startNavi(mContext, userAddressEvent, startAddressEvent!!)
                }

            }
        })
        mView.findViewById<ImageView>(R.id.daohang_tip_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (startAddressEvent != null) {
                    if (getLatitude(mContext) == 0.0) {
                        mContext.showToast("定位失败，无法导航")
                        return
                    }
                    val userAddressEvent = SearchAddressEvent()
                    userAddressEvent.latitude = getLatitude(mContext)
                    userAddressEvent.longitude = getLongitude(mContext)
                    userAddressEvent.addressName = "我的位置"
                    MapNaviUtilKotlin.startNavi(mContext, userAddressEvent, startAddressEvent!!)
                } else {
                    mContext.showToast("获取起点失败，无法导航")
                }
            }
        })
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已到达出发地"
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(OrderDealFragment2QianwangchufadiClickListener(this, info))

        //请求接口，倒计时10s
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
        //禁止定位
        setIsDisAllowAutoLocation(true)
        //添加司机到起点的路线
        if (isFirstDrawDriveRoute && parentFragment is MainFragment && startAddressEvent != null) {
            // The first draw in this state zooms to the route if isDriveRouteZoomToSpan is still
            // set.
            val searchAddressEvent = SearchAddressEvent()
            searchAddressEvent.addressName = ""
            searchAddressEvent.latitude = getLatitude(mContext)
            searchAddressEvent.longitude = getLongitude(mContext)
            (parentFragment as MainFragment).initDriverRoute(searchAddressEvent, startAddressEvent!!,
                    true, isDriveRouteZoomToSpan)
            // Both flags are cleared after the first draw, so later renders of this state neither
            // redraw this route nor zoom again.
            isDriveRouteZoomToSpan = false
            isFirstDrawDriveRoute = false
        }
        if (startAddressEvent != null && parentFragment is MainFragment) {
            // Runs on every render of this state, unlike the one-time draw above, with the same
            // flags as the waiting-for-acceptance view.
            val searchAddressEvent = SearchAddressEvent()
            searchAddressEvent.addressName = ""
            searchAddressEvent.latitude = getLatitude(mContext)
            searchAddressEvent.longitude = getLongitude(mContext)
            (parentFragment as MainFragment).initDriverRoute(searchAddressEvent, startAddressEvent!!,
                    false, false, true)
        }

    }


    /**
     * 等待客户界面
     */
    internal fun initViewTypeDengdaiKehu(info: OrderInfoBean, isPlayVoice: Boolean = false) {

        // The voice cue plays only when the caller passes isPlayVoice; the default is false.
        if (isPlayVoice) {
            AudioVibratorUtils.playVoice(mContext.applicationContext, true, 5, true)//等待客户
        }
        //开始录音
        startRecord(info)
        // Both timers are stopped before timeDuration is recomputed from the server, so no tick
        // lands in between.
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()

        status = STATUS_DENGDAIKEHU
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.driverOrderSum)
        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_text).text = info.userInfo.nickname
        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE

        setHeaderTitle("等待客户")
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.VISIBLE

        //需要读取订单详情，根据等待开始时间，更新已经等待时长
        if (info.orderDriverList.isNotEmpty()) {
            val orderDriver = info.orderDriverList[0]
            if (orderDriver.waitTime != 0L) {
                // orderDriver.waitTime is used as the start of the current wait in epoch
                // milliseconds, and waitDuration as seconds already counted. A wait started 90500
                // ms ago with 120 stored seconds gives 90 + 120 = 210, since the fraction is
                // dropped.
                timeDuration = ((System.currentTimeMillis() - orderDriver.waitTime) / 1000.0f).toInt() + orderDriver.waitDuration.toInt()
            } else {
                timeDuration = orderDriver.waitDuration.toInt()
            }
            // A non-zero isWait means waiting is running: the icon is selected, the label offers a
            // pause, and the counter resumes from timeDuration.
            if (orderDriver.isWait != 0) {
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = true
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "暂停等待"
                //开启计时器
                timerUtil?.startTimer(mContext, 0)
            } else {
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
            }
        } else {
            // With no driver entry, the wait count starts from zero.
            timeDuration = 0
            mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
            mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
        }
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(DengdaiKehuLeftClickListener(mView, this, isPlayVoice, info))

        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已接到客户，开始行程"
        // Hidden by default, and shown further down only after enough waiting.
        mView.findViewById<TextViewApp>(R.id.quxiaodingdan_text).visibility = View.GONE
        //调用接口之后，会有新的值更新过来
        if (distance != 0 && duration != 0) {
            if (info.orderDetail.waitTime > 0) {
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达"
                mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text = "全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达  已等待" + AppUtil.formatPrice(info.orderDetail.waitTime) + "分钟"
            } else {
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达"
                mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text = "全程" + getDistanceKm(distance) + "公里，预计" + getDurationMinute(duration) + "分钟到达"
            }

        } else if (info.orderDetail.endLat == 0.0) {
            if (info.orderDetail.waitTime > 0) {
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "未选择目的地，无法预估行程时间"
                mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text = "未选择目的地，无法预估行程时间  已等待" + AppUtil.formatPrice(info.orderDetail.waitTime) + "分钟"
            } else {
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "未选择目的地，无法预估行程时间"
                mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text = "未选择目的地，无法预估行程时间"
            }
        }
        //滞留五分钟之后显示取消订单
        if (info.orderDetail.waitTime>=WAIT_TIME_CANCEL_ORDER) {
            // The cancel link appears once orderDetail.waitTime reaches WAIT_TIME_CANCEL_ORDER,
            // and it asks for confirmation first.
            mView.findViewById<TextViewApp>(R.id.quxiaodingdan_text).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.quxiaodingdan_text).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    requestCancelOrder()
                }
            })
        }
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(DengdaiKehuRightClickListener(this, isPlayVoice, info))

        //请求接口，倒计时10s
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
        //禁止定位
        setIsDisAllowAutoLocation(true)
        // The first entry into this state clears the driver-to-start overlay and draws the
        // start-to-end route. The flag is cleared only if both addresses exist, so a missing
        // address is retried on the next render.
        if (isFirstDrawDriverRouteXcz && parentFragment is MainFragment) {
            (parentFragment as MainFragment).removeDriveRouteOverLay()
            (parentFragment as MainFragment).resetMarkerMove()
            if (startAddressEvent != null && endAddressEvent != null) {
                (parentFragment as MainFragment).initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                isFirstDrawDriverRouteXcz = false
            }
        }
    }

    /**
     * 控制主页面参数
     */
    private fun setIsDisAllowAutoLocation(isDisallowAutoLocation: Boolean) {
        // Every state view passes true here.
        if (parentFragment is MainFragment) {
            (parentFragment as MainFragment).setIsDisAllowAutoLocation(isDisallowAutoLocation)
        }
    }

    /**
     * 行程进行中
     */
    internal fun initViewTypeXingchengJinxingzhong(info: OrderInfoBean, isPlayVoice: Boolean = false, isRefreshOnly: Boolean = false) {
        // The voice cue plays only when requested.
        if (isPlayVoice) {
            AudioVibratorUtils.playVoice(mContext.applicationContext, true, 6, true)
        }
        //开始录音
        startRecord(info)
        // With isRefreshOnly set, the track service is left as it is. Otherwise startTrack runs,
        // and it acts only when currentOrderStatus is 1 or 3.
        if (isRefreshOnly.not()) {
            //开启轨迹服务
            startTrack()
        }
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()

        status = STATUS_XINGCHENGJINXINGZHONG
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.driverOrderSum)
        if (info.orderDriverList.isEmpty()) {
        }
        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_text).text = info.userInfo.nickname
        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE

        setHeaderTitle("出行进行中")
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.daohang_tip_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Navigation here targets the destination, so it needs both a destination and a
                // non-zero latitude.
                if (endAddressEvent != null) {
                    if (getLatitude(mContext) == 0.0) {
                        mContext.showToast("定位失败，无法导航")
                        return
                    }
                    val userAddressEvent = SearchAddressEvent()
                    userAddressEvent.latitude = getLatitude(mContext)
                    userAddressEvent.longitude = getLongitude(mContext)
                    userAddressEvent.addressName = "我的位置"
                    MapNaviUtilKotlin.startNavi(mContext, userAddressEvent, endAddressEvent!!)
                } else {
                    mContext.showToast("目的地获取失败，无法导航")
                }
            }
        })
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.VISIBLE
        //需要读取订单详情，根据等待开始时间，更新已经等待时长
        if (info.orderDriverList.isNotEmpty()) {
            val orderDriver = info.orderDriverList[0]
            if (orderDriver.waitTime != 0L) {
                // Same seeding as the waiting view: seconds elapsed since orderDriver.waitTime
                // plus the stored waitDuration.
                timeDuration = ((System.currentTimeMillis() - orderDriver.waitTime) / 1000.0f).toInt() + orderDriver.waitDuration.toInt()
            } else {
                timeDuration = orderDriver.waitDuration.toInt()
            }
            if (orderDriver.isWait != 0) {
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = true
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "暂停等待"
                //开启计时器
                timerUtil?.startTimer(mContext, 0)
            } else {
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
            }
        } else {
            timeDuration = 0
            mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
            mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
        }
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "已等待" + FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(JinxingzhongLeftClickListener(mView, this, isPlayVoice, info, isRefreshOnly))

        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已到达目的地"
        // The distance and time shown here come from the server's order detail, not from the
        // route-estimate fields.
        mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "已行驶" + AppUtil.formatPrice(info.orderDetail.distance) + "公里，用时" + AppUtil.formatPrice(info.orderDetail.duration) + "分钟"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text = "已行驶" + AppUtil.formatPrice(info.orderDetail.distance) + "公里，用时" + AppUtil.formatPrice(info.orderDetail.duration) + "分钟"
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(JinxingzhongRightClickListener(this, isPlayVoice, info, isRefreshOnly))

        //请求接口，倒计时10s
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
        //禁止定位
        setIsDisAllowAutoLocation(true)
        // Draws the start-to-end route only if the waiting view has not already done so, because
        // both views share isFirstDrawDriverRouteXcz.
        if (isFirstDrawDriverRouteXcz && parentFragment is MainFragment) {
            (parentFragment as MainFragment).removeDriveRouteOverLay()
            (parentFragment as MainFragment).resetMarkerMove()
            if (startAddressEvent != null && endAddressEvent != null) {
                (parentFragment as MainFragment).initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                isFirstDrawDriverRouteXcz = false
            }
        }
    }

    /**
     * 行程完成
     */
    internal fun initViewTypeXingchengWancheng(info: OrderInfoBean, isPlayVoice: Boolean = false) {
        // Shuts down the side activities first: recording stops with isRequest set, the track
        // service and gathering are stopped, and the wait counter is cancelled.
        if (isPlayVoice) {
            AudioVibratorUtils.playVoice(mContext.applicationContext, true, 7, true)
        }
        //结束录音
        stopRecord(info)
        //停止轨迹服务
        stopTrackService()
        //停止采集
        stopGather()
        //无需计时
        timerUtil?.cancelTime()

        timerUtilRequest?.cancelTime()

        status = STATUS_XINGCHENGWANCHENG
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.driverOrderSum)
        if (info.orderDriverList.isEmpty()) {
        }
        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_text).text = info.userInfo.nickname
        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE

        setHeaderTitle("出行完成")
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.GONE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.action_text_left).text = "线下支付"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "总费用" + AppUtil.formatPriceWithRmb(info.driverOrderSum)
        // Payment is confirmed through a dialog on the child fragment manager, and its dismissal
        // is handled by WanchengDismissListener.
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val appTipDialogFragment = AppTipDialogFragment.newInstance("确认已支付出行费用？")
                appTipDialogFragment.mOnDismissListener = WanchengDismissListener()
                appTipDialogFragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            }
        })

        mView.findViewById<TextViewApp>(R.id.xiugai_jiage_tip_text).visibility = View.VISIBLE
        // The price-edit link opens PriceShowActivity in mode 2 once an estimate exists.
        mView.findViewById<TextViewApp>(R.id.xiugai_jiage_tip_text).setOnClickListener(WanchengPriceClickListener(mView, this, isPlayVoice, info))

        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已到达，提醒支付出行费用"
        mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "全程" + AppUtil.formatPrice(info.orderDetail.distance) + "公里，用时" + AppUtil.formatPrice(info.orderDetail.duration) + "分钟"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text = "全程" + AppUtil.formatPrice(info.orderDetail.distance) + "公里，用时" + AppUtil.formatPrice(info.orderDetail.duration) + "分钟"
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(WanchengRightClickListener(this, isPlayVoice, info))

        //请求接口，倒计时10s
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)

        //禁止定位
        setIsDisAllowAutoLocation(true)
    }

    /**
     * 修改订单价格
     */
    internal fun requestUpdateOrderPrice(orderSum: String) {
        // Sends the new sum as text. On success the common handler runs and the order is reloaded
        // so the new price shows.
        if (orderId.isEmpty()) {
            return
        }
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.updateOrderPrice(orderId, orderSum), mContext, this,
                object : HttpObserver<String>(mContext) {

                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@OrderDealFragment2, null, 1)
                        requestData()
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@OrderDealFragment2, errorInfo, null, 1)
                    }
                })
    }

    /**
     * 更新订单状态
     */
    internal fun requestUpdateOrderStatus(info: OrderInfoBean, orderStatus: Int, toStatus: Int) {
        // Uses info.id rather than orderId, so it acts on the order that was rendered. The
        // observer receives both orderStatus and toStatus.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.updateOrderStatus(info.id, orderStatus), mContext, this,
                OrderDealFragment2RequestUpdateOrderStatusObserver(this, orderStatus, toStatus, info, mContext))
    }

    /**
     * 更新订单状态-请求推单接口
     */
    internal fun requestUpdateOrderStatusPush(info: OrderInfoBean, orderStatusPush: Int) {
        // Targets the push record through orderPushId, not the order id.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.updateOrderStatusPush(orderPushId, orderStatusPush), mContext, this,
                OrderDealFragment2RequestUpdateOrderStatusPushObserver(this, orderStatusPush, info, mContext))
    }

    /**
     * 更新订单状态trackId
     */
    private fun requestUpdateOrderTrackId(orderStatus: Int, trackIdDriver: Long?, trackId: Long?) {

        // Passes null as the second argument, and turns a null or zero id into null so that only
        // set ids are sent. For example, trackIdDriver 0 with trackId 5 sends null and 5.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateOrderStatus(orderId, null, if (trackIdDriver == null || trackIdDriver == 0L) null else trackIdDriver, if (trackId == null || trackId == 0L) null else trackId), mContext, this, object : HttpObserver<String>(mContext) {

            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@OrderDealFragment2, null, 1)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@OrderDealFragment2, errorInfo, null, 1)
            }

        })
    }

    /**
     * 取消订单
     */
    private fun requestCancelOrder() {
        // The confirmation uses the activity's fragment manager.
        // OrderDealFragment2CancelOrderListener handles the dismissal.
        val appTipDialogFragment = AppTipDialogFragment.newInstance("乘客正在赶来，确定取消订单吗？")
        appTipDialogFragment.mOnDismissListener = OrderDealFragment2CancelOrderListener(this)
        appTipDialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 开启、暂停等待时间---附上时间
     */
    internal fun requestOrderWait(info: OrderInfoBean, isWait: Int, waitDuration: Int) {

        mContext.showDialogLoading(true)
        // Polling is stopped before the wait change is sent, so a refresh cannot redraw the old
        // wait state in the meantime. Every initViewType method starts it again.
        timerUtilRequest?.cancelTime()
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.orderWait(info.id, isWait, waitDuration), mContext, this,
                OrderDealFragment2RequestOrderWaitObserver(this, isWait, info, mContext))
    }

    private fun isFromDaijia(): Boolean {
        return orderType != 0 && orderType != 4
    }

    /**
     * 预估一口价
     */
    private fun requestRefreshOrderPrice() {
        // The estimate's data is not read here; the order info follows on both success and error.
        // An orderType of 2 is sent as 1, while 0 and 4 are sent unchanged.
        if (orderId.isEmpty()) {
            return
        }
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.httpApi.yuguOrderPriceChuxing(null, null, orderId, if (orderType == 0 || orderType == 4) orderType else 1), mContext, this,
                object : HttpObserver<PredictOrderInfoBean>(mContext) {

                    override fun next(t: BaseResponse<PredictOrderInfoBean>) {

                        requestOrderInfo()
                    }

                    override fun error(errorInfo: String) {
                        requestOrderInfo()
                    }
                })
    }

    /**
     * 按已行驶里程计算实时价格
     */
    private fun requestRealOrderPriceChuxing(distance: Double) {
        if (orderId.isEmpty()) {
            return
        }
        //只有出行才会计算实时价格
        if (!isDaidadaoMudidi()) {
            return
        }
        // Metres become kilometres, and debug builds multiply by ten. For example, 2500 m sends
        // 2.5, or 25 with LogUtil.DEBUG.
        val distanceForSum = if (LogUtil.DEBUG) distance / 1000 * 10 else distance / 1000

        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.httpApi.yuguOrderPriceChuxing(distanceForSum, null, orderId, if (orderType == 0 || orderType == 4) orderType else 1), mContext, this,
                object : HttpObserver<PredictOrderInfoBean>(mContext) {

                    override fun next(t: BaseResponse<PredictOrderInfoBean>) {
                        // A response without data does nothing. With data, the order is reloaded
                        // with isRefreshOnly set to true.
                        t.data?.let {
                            LogUtil.show("data.distance " + it.distance + " data.duration " + it.duration +
                                    "data.startingPrice " + it.startingPrice + " data.distanceSurcharge" + it.distanceSurcharge +
                                    " data.timeSurcharge " + it.timeSurcharge + " data.orderSum" + it.orderSum +
                                    " data.driverOrderSum" + it.driverOrderSum, "current_price")
                            if (isDaidadaoMudidi()) {
                                requestOrderInfo(true)
                            }
                        }
                    }

                    // An error leaves the current price on screen.
                    override fun error(errorInfo: String) {
                    }
                })
    }

    /**
     * Read only by startTrackServiceAndAddTrack, to choose between starting on a track id and
     * starting the service without one.
     */
    private var uploadToTrack = true   //是否录制轨迹

    /**
     * Log tag for every track callback and query message.
     */
    internal val TAG = "deal_onTrackListener"

    /**
     * The same listener object is passed to every start and stop call, so isServiceRunning and
     * isGatherRunning follow the latest callbacks.
     */
    private val onTrackListener = object : SimpleOnTrackLifecycleListener() {

        override fun onBindServiceCallback(status: Int, msg: String?) {
            Log.w(TAG, "onBindServiceCallback, status: $status, msg: $msg")
        }

        override fun onStartTrackCallback(status: Int, msg: String?) {
            // The two codes commented as started, and the code commented as already running, all
            // lead to the same step. The service is flagged as running, and gathering starts on
            // the leg's track id: the driver id while currentOrderStatus is 1, the trip id
            // otherwise. Any other code is only logged.
            if (status == 2005 || status == 2006) {
                // 成功启动轨迹服务
                //开始采集
                LogUtil.show("启动服务成功", TAG)
                isServiceRunning = true
                startGather(if (isDaidadaoChufadi()) trackIdDriver else trackId)
            } else if (status == 2007) {
                // 服务已经启动
                //开始采集
                LogUtil.show("服务已经启动", TAG)
                isServiceRunning = true
                startGather(if (isDaidadaoChufadi()) trackIdDriver else trackId)
            } else {
                LogUtil.show("error onStartTrackCallback, status: $status, msg: $msg", TAG)
            }
        }

        override fun onStopTrackCallback(status: Int, msg: String?) {
            // A successful stop clears both flags. Any other code leaves them as they are.
            if (status == 2014) {
                // 成功停止轨迹服务
                //采集就已经停止
                LogUtil.show("停止服务成功", TAG)
                isServiceRunning = false
                isGatherRunning = false
            } else {
                LogUtil.show("error onStopTrackCallback, status: $status, msg: $msg", TAG)
            }
        }

        override fun onStartGatherCallback(status: Int, msg: String?) {
            // Started and already started both mark gathering as running; other codes are only
            // logged.
            if (status == 2010) {
                // 定位采集开启成功
                LogUtil.show("定位采集开启成功", TAG)
                isGatherRunning = true
            } else if (status == 2009) {
                // 定位采集已经开启
                LogUtil.show("定位采集已经开启", TAG)
                isGatherRunning = true
            } else {
                LogUtil.show("error onStartGatherCallback, status: $status, msg: $msg", TAG)
            }
        }

        override fun onStopGatherCallback(status: Int, msg: String?) {
            // Only the stopped code clears the gathering flag.
            if (status == 2013) {
                // 定位采集停止成功
                LogUtil.show("定位采集停止成功", TAG)
                isGatherRunning = false
            } else {
                LogUtil.show("error onStopGatherCallback, status: $status, msg: $msg", TAG)
            }
        }
    }

    /**
     * Created by initMapTrackClient. Every track call goes through ?., so nothing happens while it
     * is null.
     */
    internal var aMapTrackClient: AMapTrackClient? = null
    /**
     * Compared with 1 by isDaidadaoChufadi and with 3 by isDaidadaoMudidi. Those checks choose the
     * track id, whether tracking starts, and whether live pricing runs.
     */
    internal var currentOrderStatus = 0
    /**
     * Track ids for the two legs. 0 means not created yet, and then startTrackServiceAndAddTrack
     * asks the track service for a new one.
     */
    internal var trackId = 0L
    internal var trackIdDriver = 0L
    private var isServiceRunning: Boolean = false
    private var isGatherRunning: Boolean = false
    private var notificationTrack: Notification? = null
    /**
     * -1 until a terminal query succeeds; the query helpers treat any value above 0 as known.
     */
    internal var terminalId: Long = -1


    private fun initMapTrackClient() {
        // Only the first call creates the client.
        if (aMapTrackClient == null) {
            aMapTrackClient = TrackUtil.getMapTrackClient(mContext)
        }
    }

    internal fun isDaidadaoChufadi(): Boolean {
        return currentOrderStatus == 1
    }

    private fun isDaidadaoMudidi(): Boolean {
        return currentOrderStatus == 3
    }

    //启动轨迹服务
    private fun startTrack() {
        // Does nothing unless currentOrderStatus is 1 or 3, so the state views can call it on
        // every render.
        if (isDaidadaoChufadi() || isDaidadaoMudidi()) {
            //开启轨迹服务
            startTrackService()
        }
    }

    private fun startTrackService() {
        // The terminal is looked up by the user id as text. StartTrackListener continues
        // from the query result, so the terminal must exist before any track is added or started.
        aMapTrackClient?.queryTerminal(QueryTerminalRequest(TRACK_SERVICE_ID, getUserId(mContext).toString()), StartTrackListener(this))
    }

    /**
     * Gathering is stopped before the service.
     */
    internal fun stopCaiji() {
        stopGather()
        stopTrackService()
    }

    internal fun startTrackServiceAndAddTrack() {
        // Stops any running gathering and service first, so each start begins from a stopped
        // service. Every TrackParam and AddTrackRequest here uses terminalId, so it must already
        // be set.
        stopCaiji()
        if (uploadToTrack) {
            // The driver track id is used while currentOrderStatus is 1, and the trip id
            // otherwise.
            val trackRealId: Long = if (isDaidadaoChufadi()) {
                trackIdDriver
            } else {
                trackId
            }
            if (trackRealId != 0L) {//不是第一次添加轨迹
                LogUtil.show("startTrackServiceAndAddTrack，trackId != 0L  trackId:$trackRealId", TAG)
                val trackParam = TrackParam(TRACK_SERVICE_ID, terminalId)
                // The foreground notification is attached only on Android O and later while the
                // fragment is attached, reusing the cached notification when there is one.
                if (isAttach && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (notificationTrack != null) {
                        trackParam.setNotification(notificationTrack)
                    } else {
                        trackParam.setNotification(createNotification())
                    }
                }
                aMapTrackClient?.startTrack(trackParam, onTrackListener)

                // An existing id is also reported to the server, in the field that matches the
                // current leg.
                if (isDaidadaoChufadi() || isDaidadaoMudidi()) {
                    requestUpdateOrderTrackId(currentOrderStatus, if (isDaidadaoChufadi()) trackRealId else null, if (isDaidadaoMudidi()) trackRealId else null)
                }
            } else {//第一次添加轨迹
                // Creates a new track for the terminal. Its trid is stored for the current leg and
                // reported to the server, and then the service is started.
                aMapTrackClient?.addTrack(AddTrackRequest(TRACK_SERVICE_ID, terminalId), object : SimpleOnTrackListener() {
                    override fun onAddTrackCallback(addTrackResponse: AddTrackResponse?) {
                        // A null or failed response leaves the id at 0, so the next call tries to
                        // add a track again.
                        if (addTrackResponse == null) {
                            return
                        }
                        if (addTrackResponse.isSuccess) {
                            if (isDaidadaoChufadi()) {
                                trackIdDriver = addTrackResponse.trid
                            } else {
                                trackId = addTrackResponse.trid
                            }
                            val newTrackId = if (isDaidadaoChufadi()) trackIdDriver else trackId
                            LogUtil.show("startTrackServiceAndAddTrack，trackId == 0L  addTrack  trackId:$newTrackId", TAG)

                            if (isDaidadaoChufadi() || isDaidadaoMudidi()) {
                                requestUpdateOrderTrackId(currentOrderStatus, if (isDaidadaoChufadi()) newTrackId else null, if (isDaidadaoMudidi()) newTrackId else null)
                            }
                            val trackParam = TrackParam(TRACK_SERVICE_ID, terminalId)
                            if (isAttach && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (notificationTrack != null) {
                                    trackParam.setNotification(notificationTrack)
                                } else {
                                    trackParam.setNotification(createNotification())
                                }
                            }
                            aMapTrackClient?.startTrack(trackParam, onTrackListener)
                        } else {
                            LogUtil.show("网络请求失败，" + addTrackResponse.errorMsg, TAG)
                        }
                    }
                })
            }
        } else {
            // When uploadToTrack is false, the service starts with a TrackParam that carries no
            // track id.
            val trackParam = TrackParam(TRACK_SERVICE_ID, terminalId)
            if (isAttach && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationTrack != null) {
                    trackParam.setNotification(notificationTrack)
                } else {
                    trackParam.setNotification(createNotification())
                }
            }
            aMapTrackClient?.startTrack(trackParam, onTrackListener)
        }
    }

    private fun startGather(trackRealId: Long) {
        // Gathering needs a running service, so this does nothing until a start callback has set
        // isServiceRunning. setTrackId tells the client which track the points belong to.
        if (isServiceRunning) {
            aMapTrackClient?.setTrackId(trackRealId)
            aMapTrackClient?.startGather(onTrackListener)
        }
    }

    private fun stopTrackService() {
        // Uses the same service and terminal ids as the start, so terminalId must still be set.
        aMapTrackClient?.stopTrack(TrackParam(TRACK_SERVICE_ID, terminalId), onTrackListener)
    }

    private fun stopGather() {
        aMapTrackClient?.stopGather(onTrackListener)
    }

    /**
     * Channel id and name for the track-service notification.
     */
    private val CHANNEL_ID_SERVICE_RUNNING = "CHANNEL_ID_SERVICE_TRACK"
    private val CHANNEL_NAME_SERVICE_RUNNING = "CHANNEL_NAME_SERVICE_TRACK"


    private fun createNotification(): Notification? {
        // Returns null when the fragment is detached or the notification service is unavailable.
        // On Android O and later the low-importance channel is created first; creating a channel
        // whose id already exists adds no second channel. Failures there are only printed.
        if (!isAttach) {
            return null
        }
        val manager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                ?: return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID_SERVICE_RUNNING, CHANNEL_NAME_SERVICE_RUNNING,
                        NotificationManager.IMPORTANCE_LOW))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val beginBuild = NotificationCompat.Builder(mContext.applicationContext, CHANNEL_ID_SERVICE_RUNNING)
        // MainActivity is looked up by name under the app's package, and Class.forName throws if
        // that class does not exist.
        val cls = Class.forName(mContext.getPackageName() + ".MainActivity")
        val contentIntent = Intent(mContext, cls)

        contentIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Tapping the notification opens MainActivity in a new task and clears any activities
        // above it.
        val picContentIntent = PendingIntent.getActivity(mContext, 0, contentIntent, 0)
        beginBuild.setContentIntent(picContentIntent).setContentTitle(getResources().getString(R.string.app_name) + "运行中")
                .setShowWhen(false).setSmallIcon(R.drawable.ic_launcher).setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.ic_launcher)).setAutoCancel(false).setDefaults(8)

        // Cached so later starts reuse the same notification.
        notificationTrack = beginBuild.build()
        return notificationTrack
    }


    /**
     * Last reported track point. The starting 0.0 pair makes the first real point count as
     * movement.
     */
    private var lastLat = 0.0
    private var lastLon = 0.0

    //得到实时位置
    internal fun startQueryLatestPoint(trackId: Long) {
        // A zero track id is ignored. When terminalId is not yet known, the terminal is looked up
        // by user id, cached, and then the point is queried. A missing terminal or a failed lookup
        // is only logged.
        if (trackId == 0L) {
            return
        }
        if (terminalId > 0) {
            queryLatestPoint(trackId)
        } else {
            aMapTrackClient?.queryTerminal(QueryTerminalRequest(TRACK_SERVICE_ID, getUserId(mContext).toString()), object : SimpleOnTrackListener() {
                override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
                    if (queryTerminalResponse == null) {
                        return
                    }
                    if (queryTerminalResponse.isSuccess) {
                        if (queryTerminalResponse.isTerminalExist) {
                            // 终端已经存在
                            terminalId = queryTerminalResponse.tid
                            queryLatestPoint(trackId)

                        } else {
                            // 终端不存在
                            LogUtil.show("终端不存在", TAG)
                        }
                    } else {
                        LogUtil.show("终端查询失败，" + queryTerminalResponse.errorMsg, TAG)
                    }
                }
            })
        }
    }


    private fun queryLatestPoint(trackId: Long) {
        val latestPointRequest = LatestPointRequest(TRACK_SERVICE_ID, terminalId,
                if (trackId == 0L) -1L else trackId, if (LogUtil.DEBUG) 0 else 1, null)
        aMapTrackClient?.queryLatestPoint(latestPointRequest, object : SimpleOnTrackListener() {
            override fun onLatestPointCallback(latestPointResponse: LatestPointResponse?) {
                if (latestPointResponse == null) {
                    return
                }
                if (latestPointResponse.isSuccess) {
                    val latestPoint = latestPointResponse.latestPoint
                    val point = latestPoint.point

                    // An unchanged point stops the parent's movement display and leaves lastLat
                    // and lastLon alone. A changed point starts the movement display and records
                    // the new point.
                    if (lastLat == point.lat && lastLon == point.lng) {
                        LogUtil.show("查询实时位置成功，实时位置和上次一样，未动：point.lat:" + point.lat + "  point.lng:" + point.lng, TAG)
                        if (parentFragment is MainFragment) {
                            (parentFragment as MainFragment).stopMove()
                        }
                    } else {
                        LogUtil.show("查询实时位置成功，实时位置 变化：point.lat:" + point.lat + "  point.lng:" + point.lng, TAG)
                        if (parentFragment is MainFragment) {
                            (parentFragment as MainFragment).startMove()
                        }
                        lastLat = point.lat
                        lastLon = point.lng
                    }
                } else {
                    LogUtil.show("查询实时位置失败，" + latestPointResponse.errorMsg, TAG)
                }
            }
        })
    }


    //请求里程
    internal fun startQueryDistance(trackId: Long) {
        // Same terminal lookup and caching as startQueryLatestPoint, ending in queryDistance
        // instead.
        if (trackId == 0L) {
            return
        }
        if (terminalId > 0) {
            queryDistance(trackId)
        } else {
            aMapTrackClient?.queryTerminal(QueryTerminalRequest(TRACK_SERVICE_ID, getUserId(mContext).toString()), object : SimpleOnTrackListener() {
                override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
                    if (queryTerminalResponse == null) {
                        return
                    }
                    if (queryTerminalResponse.isSuccess) {
                        if (queryTerminalResponse.isTerminalExist) {
                            // 终端已经存在
                            terminalId = queryTerminalResponse.tid
                            queryDistance(trackId)

                        } else {
                            // 终端不存在
                            LogUtil.show("终端不存在", TAG)
                        }
                    } else {
                        LogUtil.show("终端查询失败，" + queryTerminalResponse.errorMsg, TAG)
                    }
                }
            })
        }
    }


    private fun queryDistance(trackId: Long) {
        val endTime = System.currentTimeMillis()
        // The window covers the last 12 hours: 12 × 60 × 60 × 1000 = 43,200,000 ms before now.
        val startTime = endTime - 12 * 60 * 60 * 1000
        val distanceRequest = DistanceRequest(TRACK_SERVICE_ID, terminalId, startTime, endTime,
                if (trackId == 0L) -1L else trackId, if (LogUtil.DEBUG) 0 else 1, if (LogUtil.DEBUG) 0 else 1, 100)
        aMapTrackClient?.queryDistance(distanceRequest, object : SimpleOnTrackListener() {
            override fun onDistanceCallback(distanceResponse: DistanceResponse?) {
                if (distanceResponse == null) {
                    return
                }
                if (distanceResponse.isSuccess) {
                    LogUtil.show("行驶里程查询成功，共行驶: " + distanceResponse.distance + "m", TAG)
                    // Only a positive distance updates the live price, so 0 m is skipped.
                    if (distanceResponse.distance > 0) {
                        requestRealOrderPriceChuxing(distanceResponse.distance.toDouble())
                    }
                } else {
                    LogUtil.show("行驶里程查询失败，" + distanceResponse.errorMsg, TAG)
                }
            }
        })
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: OrderDealFragment.HujiaoDaijiaEvent) {
    }

    companion object {
        /**
         * 0 等待接单
         * 1 前往出发地
         * 2 等待客户
         * 3 行程进行中
         * 4 行程完成
         * 10 线下支付完成
         */
        const val STATUS_DENGDAIJIEDAN = 0
        const val STATUS_QIANWANGCHUFADI = 1
        const val STATUS_DENGDAIKEHU = 2
        const val STATUS_XINGCHENGJINXINGZHONG = 3
        const val STATUS_XINGCHENGWANCHENG = 4
        const val STATUS_XIANJINZHIFU_WANCHENG = 10


        /**
         * Packs the arguments under the keys that onCreate reads; orderType and entryType default
         * to 0.
         */
        fun newInstance(orderId: String, orderPushId: Int, orderType: Int = 0, entryType: Int = 0): OrderDealFragment2 {
            val fragment = OrderDealFragment2()
            val args = Bundle()
            args.putInt("entryType", entryType)
            args.putInt("orderType", orderType)
            args.putInt("orderPushId", orderPushId)
            args.putString("orderId", orderId)
            fragment.arguments = args
            return fragment
        }
    }
}
