/*
 * Drives the driver's screen for one order through its stages: waiting to accept, heading to the
 * pickup, waiting for the customer, trip in progress and trip finished. Each initViewType method
 * sets status, rebinds the shared panel views and click handlers, and restarts a refresh timer
 * whose tick calls requestData. requestData fetches a price estimate and then the order info.
 * Audio recording and Amap track-service collection start or stop as the stage changes, and the
 * track ids kept in fields are reported to the server. Map drawing and height changes go to the
 * parent fragment, and only when that parent is a MainFragment.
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
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.bean.PredictOrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import lornelix.hzy.app.MainActivity
import lornelix.hzy.app.R
import lornelix.hzy.app.common.AppTipDialogFragment

/**
 * 订单处理（接单中、去客户处、去目的地）
 * */
class OrderDealFragment : BaseFragment() {

    private var entryType: Int = 0
    /**
     * Order kind from the arguments. The price requests send 0 or 4 unchanged and map every other
     * value to 1. isFromDaijia is true for anything other than 0 and 4.
     */
    private var orderType: Int = 0
    /**
     * Nonzero when the order arrived as a push. The accept button then calls
     * requestUpdateOrderStatusPush with this id instead of requestUpdateOrderStatus. It is 0 when
     * the argument is absent.
     */
    internal var orderPushId: Int = 0
    /**
     * Current page, one of the STATUS_ constants, and -1 until the first initViewType method runs.
     * setDistanceAndTimeDriver writes text only while it is STATUS_DENGDAIJIEDAN or
     * STATUS_QIANWANGCHUFADI.
     */
    internal var status: Int = -1
    /**
     * 0 means no track exists yet for that phase. startTrackServiceAndAddTrack then calls addTrack
     * and stores the returned trid here or in trackIdDriver.
     */
    internal var trackId: Long = 0//行程轨迹id
    internal var trackIdDriver: Long = 0//前往出发地轨迹id
    internal var orderId: String = ""
    internal var aMapTrackClient: AMapTrackClient? = null
    /**
     * -1 until a terminal lookup succeeds. startQueryLatestPoint and startQueryDistance look up
     * the terminal only while this is not positive, and they cache the returned tid here.
     */
    internal var terminalId: Long = -1
    /**
     * Phase value read by isDaidadaoChufadi (1) and isDaidadaoMudidi (3). It decides whether
     * tracking starts, which track id field is used and whether trip-based repricing runs.
     */
    internal var currentOrderStatus: Int = 0
    /**
     * Wait clock driven through OrderDealTimerListener. Every page rebuild cancels it, and the
     * wait pages start it again only while the driver is in an active wait.
     */
    internal var timerUtil: TimerUtil? = null
    /**
     * Periodic refresh timer built in initView. Its tick calls requestData while orderId is set
     * and cancels itself otherwise.
     */
    internal var timerUtilRequest:TimerUtil? = null
    /**
     * Seconds of waiting shown after 已等待. The wait and trip pages set it from the first
     * orderDriverList entry, and the accept and pickup pages reset it to 0.
     */
    internal var timeDuration:Int = 0
    private var isGatherRunning: Boolean = false
    /**
     * onStartTrackCallback sets this to true and a successful onStopTrackCallback sets it to
     * false. startGather does nothing while it is false.
     */
    private var isServiceRunning: Boolean = false
    /**
     * Lets the pickup page draw its zoomed driver route only once. It stays true until
     * startAddressEvent exists.
     */
    private var isFirstDrawDriveRoute: Boolean = true
    private var isDriveRouteZoomToSpan: Boolean = true//是否缩放centerPoint到startPoint和endPoint的范围内
    /**
     * Lets the wait and trip pages clear the map and draw the start-to-destination route once. It
     * is cleared only after both addresses exist.
     */
    private var isFirstDrawDriverRouteXcz:Boolean = true
    /**
     * Route length and time from the last setDistanceAndTime call. Both must be nonzero before the
     * 全程 texts use them.
     */
    private var distance: Int = 0//距离（m）
    private var duration: Int = 0//时间（s）
    /**
     * Built from the order the first time initViewData runs. endAddressEvent stays null when the
     * order has no destination coordinates.
     */
    private var startAddressEvent: SearchAddressEvent? = null
    private var endAddressEvent: SearchAddressEvent? = null
    /**
     * Passed as both timer arguments whenever a page method restarts the refresh timer.
     */
    val requestDuration:Long = 10 * 1000//requestDuration毫秒
    private var orderInfo: OrderInfoBean? = null
    /**
     * Keeps onResume from refetching on the first resume, because initData has already requested
     * the order.
     */
    private var isFirstResume:Boolean = true
    /**
     * Lets only the first setDistanceAndTime call trigger an extra requestData.
     */
    private var isFirstGetDistanceAndTime:Boolean = true
    /**
     * Cached by createNotification so later track starts reuse the same Notification.
     */
    private var notificationTrack: Notification? = null
    val TAG:String = "deal_onTrackListener"
    /**
     * When false, startTrackServiceAndAddTrack starts the service without creating or reporting a
     * track id.
     */
    internal var uploadToTrack:Boolean = true
    /**
     * Last point reported by queryLatestPoint. It starts at 0.0, 0.0, so any first point other
     * than that counts as movement.
     */
    private var lastLat: Double = 0.0
    private var lastLon: Double = 0.0

    /**
     * Page codes 0 to 4 are the values listed for the toStatus parameter of
     * requestUpdateOrderStatus. WAIT_TIME_CANCEL_ORDER is compared with orderDetail.duration on
     * the wait page to decide whether the cancel link shows.
     */
    companion object {
        //页面状态：（0：接单 1：去出发地 2：等待客户 3：行程进行中 4：行程完成）
        const val STATUS_DENGDAIJIEDAN = 0
        const val STATUS_QIANWANGCHUFADI = 1
        const val STATUS_DENGDAIKEHU = 2
        const val STATUS_XINGCHENGJINXINGZHONG = 3
        const val STATUS_XINGCHENGWANCHENG = 4
        const val WAIT_TIME_CANCEL_ORDER = 5
        const val STATUS_XIANJINZHIFU_WANCHENG = 10

        //高德猎鹰轨迹服务sid
        // Same sid as the terminal StartTrackServiceListener creates, or the terminal is never found.
        const val TRACK_SERVICE_ID: Long = Constant.SERVICE_ID

        /**
         * Stores all four values under string keys that onCreate reads back. orderType and
         * entryType default to 0, and requestRefreshOrderPrice then sends type 0.
         */
        fun newInstance(orderId:String, orderPushId: Int, orderType:Int = 0, entryType:Int = 0): OrderDealFragment {
            val args = Bundle()
            val fragment = OrderDealFragment()
            args.putInt("entryType", entryType)
            args.putInt("orderType", orderType)
            args.putInt("orderPushId", orderPushId)
            args.putString("orderId", orderId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_order_deal
    }

    override fun getEmptyLayout():View{
        return mView.findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(arguments != null){
            entryType = arguments!!.getInt("entryType")
            orderType = arguments!!.getInt("orderType")
            orderPushId = arguments!!.getInt("orderPushId")
            // newInstance always puts orderId, so the non-null assertion holds for fragments built
            // through it. If the key were missing, getString would return null and the assertion
            // would throw.
            orderId = arguments!!.getString("orderId")!!
        }
    }

    /**
     * The root layout is built here only when the fragment is already visible. Otherwise
     * setUserVisibleHint builds it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        if(isUserVisible()){
            initRootLayout()
        }

        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Returns before the view exists, because initRootLayout needs mView. The isInitRoot check
        // keeps a second visibility change from building the root again.
        if(!isInitView()){
            return
        }
        if(isUserVisible() && !isInitRoot()){
            initRootLayout()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start and clears sticky events through EventBusUtil before any page is
        // shown.
        EventBusUtil.removeAllSticky()
    }
    /**
     * 更新主题title
     * */
    private fun setHeaderTitle(title:String){
        // A host other than OrderDealActivity gets no title update. setHeaderBotTitle follows the
        // same rule.
        if(mContext is OrderDealActivity){
            (mContext as OrderDealActivity).setHeaderTitle(title)
        }
    }

    /**
     * 更新主题内部底部title
     * */
    private fun setHeaderBotTitle(title:String, visibility:Int = View.VISIBLE){
        if(mContext is OrderDealActivity){
            (mContext as OrderDealActivity).setHeaderBotTitle(title, visibility)
        }
    }

    /**
     * 刷新mapview的高度
     * */
    internal fun viewSetAppbarHeight(panelHeight:Int){
        // The map height is the display height minus the panel height.
        val height = AppUtil.getDisplayH() - panelHeight
        // Example: a display height of 1920 px and a panel of 600 px give MainFragment 1320.
        // Nothing happens unless the parent is a MainFragment.
        if(parentFragment != null && parentFragment is MainFragment){
            (parentFragment as MainFragment).viewSetAppbarHeight(height)
        }
    }

    /**
     * 更新mapview的marker的title文本
     * */
    private fun refreshMarkerTitle(title:String){
        if(parentFragment != null && parentFragment is MainFragment){
            (parentFragment as MainFragment).refreshMarkerTitle(title)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both timers are cancelled so neither the wait clock nor the periodic requestData fires
        // after the fragment is destroyed.
        timerUtil?.let {
            it.cancelTime()
        }
        timerUtilRequest?.let {
            it.cancelTime()
        }
    }

    /**
     * 接单页
     * */
    internal fun initViewTypeDengdaijiedan(info: OrderInfoBean) {
        // Like every page method, this cancels both timers first and restarts the refresh timer at
        // the end, so each rebuild drops the old schedule before starting a new one.
        timeDuration = 0
        timerUtilRequest?.let {
            it.cancelTime()
        }
        timerUtil?.let {
            it.cancelTime()
        }
        status = STATUS_DENGDAIJIEDAN
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        // The price shown comes from driverOrderSum, formatted by AppUtil.formatPrice. Every page
        // uses the same field.
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.driverOrderSum)
        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_text).text = info.userInfo.nickname
        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        setHeaderTitle("等待接单")

        //导航提示
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.GONE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.action_text_left).text = "拒绝接单"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.GONE
        //拒绝接单
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(RefuseOrderClickListener(this, info))

        //订单右侧布局
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        //接单按钮
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "确认接单"

        //刷新距离、时间、路线
        if(parentFragment != null && parentFragment is MainFragment){
            // While waiting to accept, the route runs from the driver's current location to the
            // pickup point, with an empty address name. It is redrawn on every call, unlike the
            // one-time zoomed draw on the pickup page.
            if(startAddressEvent != null){
                val chufadiAddressEvent = SearchAddressEvent()
                chufadiAddressEvent.addressName = ""
                chufadiAddressEvent.latitude = mContext.getLatitude()
                chufadiAddressEvent.longitude = mContext.getLongitude()

                (parentFragment as MainFragment).initDriverRoute(chufadiAddressEvent, startAddressEvent!!, false, false, true)
            }
        }

        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener {
            if(AppUtil.isFastClick()){
                return@setOnClickListener
            }
            //接单
            if(orderPushId != 0){
                // Example: a pushed order with orderPushId 37 calls
                // requestUpdateOrderStatusPush(info, 1). An order with id 0 calls
                // requestUpdateOrderStatus(info, 1, 1), which sends status 1 and asks for page 1,
                // the pickup page.
                requestUpdateOrderStatusPush(info, 1)
            }else {
                requestUpdateOrderStatus(info, 1, 1)
            }
        }

        // Restarts the refresh timer with requestDuration for both arguments. Its periodTime
        // callback from initView then calls requestData.
        timerUtilRequest?.let { it.startTimer(mContext, requestDuration, requestDuration) }

        setIsDisAllowAutoLocation(true)
    }

    /**
     * 去出发地页
     * */
    internal fun initViewTypeQianwangchufadi(info: OrderInfoBean) {
        // Both calls repeat on every rebuild of this page. startRecord leaves a running or paused
        // recording alone, and startTrack acts only while currentOrderStatus is 1 or 3.
        startRecord(info)
        startTrack()
        timeDuration = 0
        timerUtilRequest?.let {
            it.cancelTime()
        }
        timerUtil?.let {
            it.cancelTime()
        }
        status = STATUS_QIANWANGCHUFADI
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.driverOrderSum)
        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_text).text = info.userInfo.nickname
        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        setHeaderTitle("前往出发地")

        //导航提示
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始导航"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.GONE
        //开始导航
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener {
            if(AppUtil.isFastClick()){
                return@setOnClickListener
            }
            // A latitude of exactly 0.0 counts as no location fix. Otherwise navigation runs from
            // the current position, labelled 我的位置, to the pickup address.
            if(startAddressEvent != null) {
                if (mContext.getLatitude() == 0.0) {
                    mContext.showToast("定位失败，无法导航")
                    return@setOnClickListener
                }
                val myAddressEvent = SearchAddressEvent()
                myAddressEvent.latitude = mContext.getLatitude()
                myAddressEvent.longitude = mContext.getLongitude()
                myAddressEvent.addressName = "我的位置"
                MapNaviUtilKotlin.startNavi(mContext, myAddressEvent, startAddressEvent!!)
            }
        }

        // Same navigation as the left button, but this one also tells the driver when the pickup
        // address has not been built yet.
        mView.findViewById<ImageView>(R.id.daohang_tip_img).setOnClickListener {
            if(AppUtil.isFastClick()){
                return@setOnClickListener
            }
            if(startAddressEvent != null){
                if (mContext.getLatitude() == 0.0) {
                    mContext.showToast("定位失败，无法导航")
                    return@setOnClickListener
                }

                val myAddressEvent = SearchAddressEvent()
                myAddressEvent.latitude = mContext.getLatitude()
                myAddressEvent.longitude = mContext.getLongitude()
                myAddressEvent.addressName = "我的位置"
                MapNaviUtilKotlin.startNavi(mContext, myAddressEvent, startAddressEvent!!)
            } else {
                mContext.showToast("获取起点失败，无法导航")
            }
        }

        //订单右侧布局
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已到达出发地"
        //到达出发地
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(QianwangRightClickListener(this, info))
        timerUtilRequest?.let { it.startTimer(mContext, requestDuration, requestDuration) }

        setIsDisAllowAutoLocation(true)
        //刷新距离、时间、路线
        if(isFirstDrawDriveRoute && parentFragment != null && parentFragment is MainFragment){
            // The first successful draw zooms to fit the route and clears both flags, so later
            // refreshes do not zoom again. If startAddressEvent is still null, the flags stay set
            // and the next call tries again.
            if(startAddressEvent != null){
                val chufadiAddressEvent = SearchAddressEvent()
                chufadiAddressEvent.addressName = ""
                chufadiAddressEvent.latitude = mContext.getLatitude()
                chufadiAddressEvent.longitude = mContext.getLongitude()

                (parentFragment as MainFragment).initDriverRoute(chufadiAddressEvent, startAddressEvent!!, true, isDriveRouteZoomToSpan)
                isDriveRouteZoomToSpan = false
                isFirstDrawDriveRoute = false
            }
        }

        // Runs on every call, after the one-time zoomed draw. It redraws the
        // current-location-to-pickup route with the same flags as the accept page.
        if(startAddressEvent != null && parentFragment != null && parentFragment is MainFragment){
            val chufadiAddressEvent = SearchAddressEvent()
            chufadiAddressEvent.addressName = ""
            chufadiAddressEvent.latitude = mContext.getLatitude()
            chufadiAddressEvent.longitude = mContext.getLongitude()

            (parentFragment as MainFragment).initDriverRoute(chufadiAddressEvent, startAddressEvent!!, false, false, true)
        }
    }

    /**
     * 更新订单的trackid
     * orderStatus:订单状态 1：去出发地  3：行程中
     * */
    private fun requestUpdateOrderTrackId(orderStatus:Int, trackIdDriver:Long?, trackId:Long?){
        // Zero and null ids are both sent as null, so the server receives only ids that exist.
        // Example: trackIdDriver 0 and trackId 58 send null for the driver track and 58 for the
        // trip. The argument right after orderId is always null.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateOrderStatus(orderId, null,
                if(trackIdDriver == null || trackIdDriver == 0L){
                    null
                }else trackIdDriver,
                if(trackId == null || trackId == 0L){
                    null
                }else trackId),
                mContext, this@OrderDealFragment, object : HttpObserver<String>(mContext) {
            // Success and failure only go through the shared BaseRequestUtil helpers. The page is
            // not rebuilt from this response.
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@OrderDealFragment, null, 1)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@OrderDealFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * 更新订单状态
     * orderStatus:订单状态
     * toStatus 要跳转的状态页面 （0：接单 1：去出发地 2：等待客户 3：行程进行中 4：行程完成）
     * */
    internal fun requestUpdateOrderStatus(info: OrderInfoBean, orderStatus:Int, toStatus:Int){
        // Shows a loading dialog. UpdateOrderStatusObserver receives the new status, the target
        // page and the order, and it handles the response.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateOrderStatus(info.id, orderStatus), mContext, this@OrderDealFragment,
                UpdateOrderStatusObserver(this@OrderDealFragment, orderStatus, toStatus, info, mContext))
    }

    /**
     * 上传司机修改后的价格
     * */
    internal fun requestUpdateOrderPrice(orderSum: String) {
        // An empty orderId sends nothing. After a successful update, requestData refetches the
        // estimate and the order so the new price is shown.
        if (orderId.isEmpty()) {
            return
        }
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateOrderPrice(orderId, orderSum), mContext, this@OrderDealFragment, object : HttpObserver<String>(mContext){
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@OrderDealFragment, null, 1)
                requestData()
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@OrderDealFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * 请求司机端取消订单
     * */
    private fun requestCancelOrder(){
        // Only shows a confirmation dialog. What happens when it closes is left to
        // CancelOrderDismissListener.
        val dialog = AppTipDialogFragment.newInstance("乘客正在赶来，确定取消订单吗？")
        dialog.mOnDismissListener = CancelOrderDismissListener(this@OrderDealFragment)
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 暂停离开等待
     * */
    internal fun requestOrderWait(info: OrderInfoBean, isWait:Int, waitDuration:Int){
        mContext.showDialogLoading(true)
        // Stops the periodic refresh before sending, so no tick refetches the order while the wait
        // change is in flight. Each page method starts the timer again when the page is rebuilt.
        timerUtilRequest?.cancelTime()
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().orderWait(info.id, isWait, waitDuration), mContext, this@OrderDealFragment,
                OrderWaitObserver(this@OrderDealFragment, isWait, info, mContext))
    }

    /**
     * 更新订单推送状态
     * */
    internal fun requestUpdateOrderStatusPush(info: OrderInfoBean, orderStatusPush:Int) {
        mContext.showDialogLoading(true)
        // Sends the push record id, not the order id. The order and the requested push status go
        // to UpdateOrderStatusPushObserver.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateOrderStatusPush(orderPushId, orderStatusPush), mContext, this@OrderDealFragment,
                UpdateOrderStatusPushObserver(this@OrderDealFragment, orderStatusPush, info, mContext))
    }

    /**
     * 等待客户页
     * */
    internal fun initViewTypeDengdaiKehu(info: OrderInfoBean, isPlayVoice: Boolean = false) {
        // Voice plays only when the caller asks for it, so a plain rebuild of this page stays
        // silent.
        if(isPlayVoice) {
            AudioVibratorUtils.playVoice(mContext.applicationContext, true, 5, true)
        }

        startRecord(info)

        // Both timers are cancelled before timeDuration is recomputed. The wait clock is started
        // again below only when a wait is active.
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

        //导航提示
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.VISIBLE
        val orderDriverList = info.orderDriverList
        if(orderDriverList.isNotEmpty()) {
            val orderDriver = info.orderDriverList[0]
            if(orderDriver.waitTime != 0L){
                // A nonzero waitTime is the epoch millisecond when the current wait began. Its
                // elapsed seconds are added to the seconds stored in waitDuration. Example: a
                // waitTime 90 000 ms ago with waitDuration 30 gives 90 + 30 = 120 s. With waitTime
                // 0 only waitDuration is used.
                timeDuration = ((System.currentTimeMillis() - orderDriver.waitTime) / 1000.0f).toInt() + orderDriver.waitDuration.toInt()
            }else{
                timeDuration = orderDriver.waitDuration.toInt()
            }
            // A nonzero isWait means a wait is active. The icon is selected, the button offers
            // 暂停等待, and the wait clock starts with 0. Otherwise the button offers 开始等待 and no
            // clock starts.
            if(orderDriver.isWait != 0){//暂停等待
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = true
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "暂停等待"
                timerUtil?.startTimer(mContext, 0)
            }else{//开始等待
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
            }
        }else{
            timeDuration = 0
            mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
            mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
        }
        // The label is written once here from timeDuration. Any later updates come from the wait
        // clock's listener.
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "已等待${FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)}"
        //开始等待/暂停等待
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(DengdaiKehuLeftClickListener(mView, this, isPlayVoice, info))

        //订单右侧布局
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已接到客户，开始行程"
        //取消订单
        mView.findViewById<TextViewApp>(R.id.quxiaodingdan_text).visibility = View.GONE
        // Route estimates from setDistanceAndTime take priority, and the 已等待 suffix appears only
        // when orderDetail.duration is above 0. Without estimates, text is written only for orders
        // without a destination (endLat 0.0). An order with a destination keeps whatever text was
        // there.
        if(distance != 0 && duration != 0) {
            if(info.orderDetail.duration > 0) {
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
                mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text = "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达  已等待${AppUtil.formatPrice(info.orderDetail.duration)}分钟"
            }else{
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
                mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text = "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
            }
        }else{
            if(info.orderDetail.endLat == 0.0){
                if(info.orderDetail.duration > 0) {
                    mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "未选择目的地，无法预估行程时间"
                    mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text =
                            "未选择目的地，无法预估行程时间  已等待${AppUtil.formatPrice(info.orderDetail.duration)}分钟"
                }else{
                    mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "未选择目的地，无法预估行程时间"
                    mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text = "未选择目的地，无法预估行程时间"
                }
            }
        }
        // Example: an orderDetail.duration of 5 or more shows the cancel link. 4 leaves it hidden,
        // as set just above.
        if(info.orderDetail.duration >= WAIT_TIME_CANCEL_ORDER){
            mView.findViewById<TextViewApp>(R.id.quxiaodingdan_text).visibility = View.VISIBLE
            //取消订单
            mView.findViewById<TextViewApp>(R.id.quxiaodingdan_text).setOnClickListener {
                if(AppUtil.isFastClick()){
                    return@setOnClickListener
                }
                requestCancelOrder()
            }
        }
        //开始行程
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(ConfirmKehuClickListener(this, isPlayVoice, info))
        timerUtilRequest?.let { it.startTimer(mContext, requestDuration, requestDuration) }

        setIsDisAllowAutoLocation(true)
        //刷新距离、时间、路线
        if(isFirstDrawDriverRouteXcz && parentFragment != null && parentFragment is MainFragment){
            (parentFragment as MainFragment).removeDriveRouteOverLay()
            (parentFragment as MainFragment).resetMarkerMove()
            // The overlay and marker are reset each time this branch runs, but the flag is cleared
            // only when both addresses exist. An order without a destination therefore clears the
            // map on every rebuild without drawing a route.
            if(startAddressEvent != null && endAddressEvent != null){
                (parentFragment as MainFragment).initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                isFirstDrawDriverRouteXcz = false
            }
        }
    }

    /**
     * 设置是否禁止自动定位
     * */
    private fun setIsDisAllowAutoLocation(isDisallowAutoLocation: Boolean){
        if(parentFragment != null && parentFragment is MainFragment){
            (parentFragment as MainFragment).setIsDisAllowAutoLocation(isDisallowAutoLocation)
        }
    }

    /**
     * 行程进行中页
     * */
    internal fun initViewTypeXingchengJinxingzhong(info: OrderInfoBean, isPlayVoice: Boolean = false, isRefreshOnly: Boolean = false) {
        if(isPlayVoice) {
            AudioVibratorUtils.playVoice(mContext.applicationContext, true, 6, true)
        }

        startRecord(info)

        // Refresh-only rebuilds skip startTrack, leaving the current track service and gathering
        // as they are.
        if(!isRefreshOnly) {
            startTrack()
        }

        // Same timer reset and wait-clock rule as the wait page, so a trip paused for waiting
        // still shows its running 已等待 time.
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
        status = STATUS_XINGCHENGJINXINGZHONG
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.driverOrderSum)
        info.orderDriverList.isEmpty()
        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_text).text = info.userInfo.nickname
        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        setHeaderTitle("出行进行中")

        //导航提示
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.daohang_tip_img).setOnClickListener {
            if(AppUtil.isFastClick()){
                return@setOnClickListener
            }
            if(endAddressEvent != null){
                if (mContext.getLatitude() == 0.0) {
                    mContext.showToast("定位失败，无法导航")
                    return@setOnClickListener
                }
                val myAddressEvent = SearchAddressEvent()
                myAddressEvent.latitude = mContext.getLatitude()
                myAddressEvent.longitude = mContext.getLongitude()
                myAddressEvent.addressName = "我的位置"
                MapNaviUtilKotlin.startNavi(mContext, myAddressEvent, endAddressEvent!!)
            }else{
                mContext.showToast("目的地获取失败，无法导航")
            }
        }
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.VISIBLE
        val orderDriverList = info.orderDriverList
        if(orderDriverList.isNotEmpty()) {
            val orderDriver = info.orderDriverList[0]
            if(orderDriver.waitTime != 0L){
                timeDuration = ((System.currentTimeMillis() - orderDriver.waitTime) / 1000.0f).toInt() + orderDriver.waitDuration.toInt()
            }else{
                timeDuration = orderDriver.waitDuration.toInt()
            }
            if(orderDriver.isWait != 0){//暂停等待
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = true
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "暂停等待"
                timerUtil?.startTimer(mContext, 0)
            }else{//开始等待
                mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
                mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
            }
        }else{
            timeDuration = 0
            mView.findViewById<ImageView>(R.id.start_end_tip_img).isSelected = false
            mView.findViewById<TextViewApp>(R.id.action_text_left).text = "开始等待"
        }
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "已等待${FormatTimeUtil.formatTimeMinuteAndSecond(timeDuration)}"
        //开始等待/暂停等待
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(JinxingzhongLeftClickListener(mView, this, isPlayVoice, info, isRefreshOnly))

        //订单右侧布局
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已到达目的地"
        // Distance and time on this page come from the server's order detail, not from the local
        // route estimate.
        mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "已行驶${AppUtil.formatPrice(info.orderDetail.distance)}公里，用时${AppUtil.formatPrice(info.orderDetail.duration)}分钟"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text = "已行驶${AppUtil.formatPrice(info.orderDetail.distance)}公里，用时${AppUtil.formatPrice(info.orderDetail.duration)}分钟"
        //完成行程
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(JinxingzhongRightClickListener(this, isPlayVoice, info, isRefreshOnly))
        timerUtilRequest?.let { it.startTimer(mContext, requestDuration, requestDuration) }

        setIsDisAllowAutoLocation(true)
        //刷新距离、时间、路线
        if(isFirstDrawDriverRouteXcz && parentFragment != null && parentFragment is MainFragment){
            (parentFragment as MainFragment).removeDriveRouteOverLay()
            (parentFragment as MainFragment).resetMarkerMove()
            if(startAddressEvent != null && endAddressEvent != null){
                (parentFragment as MainFragment).initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                isFirstDrawDriverRouteXcz = false
            }
        }
    }

    /**
     * 行程完成页
     * */
    internal fun initViewTypeXingchengWancheng(info: OrderInfoBean, isPlayVoice: Boolean = false) {
        if(isPlayVoice) {
            AudioVibratorUtils.playVoice(mContext.applicationContext, true, 7, true)
        }

        // Finishing posts a RecordOrderEvent with isRequest set and stops the recorder. It then
        // stops the track service and gathering. The tracking flags are cleared later by
        // onTrackListener's stop callbacks.
        stopRecord(info)

        stopTrackService()
        stopGather()
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
        status = STATUS_XINGCHENGWANCHENG
        mView.findViewById<LinearLayout>(R.id.yuliu_shouji_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.heji_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPrice(info.driverOrderSum)
        info.orderDriverList.isEmpty()
        mView.findViewById<LinearLayout>(R.id.daijia_info_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.daijia_text).text = info.userInfo.nickname
        mView.findViewById<TextViewApp>(R.id.bodahaoma).visibility = View.VISIBLE
        setHeaderTitle("出行完成")

        //导航提示
        mView.findViewById<ImageView>(R.id.daohang_tip_img).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.action_left_layout).visibility = View.GONE
        mView.findViewById<ImageView>(R.id.start_end_tip_img).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.action_text_left).text = "线下支付"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_tip_text_left).text = "总费用${AppUtil.formatPriceWithRmb(info.driverOrderSum)}"
        //确认已支付
        mView.findViewById<LinearLayout>(R.id.action_left_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(AppUtil.isFastClick()){
                    return
                }
                // The confirm-paid dialog goes through childFragmentManager, while
                // requestCancelOrder shows its dialog through the activity's
                // supportFragmentManager.
                val dialog = AppTipDialogFragment.newInstance("确认已支付出行费用？")
                dialog.mOnDismissListener = WanchengDismissListener()
                dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            }
        })

        mView.findViewById<TextViewApp>(R.id.xiugai_jiage_tip_text).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.xiugai_jiage_tip_text).setOnClickListener(WanchengPriceClickListener(mView, this, isPlayVoice, info))

        //订单右侧布局
        mView.findViewById<LinearLayout>(R.id.action_right_layout).visibility = View.VISIBLE
        mView.findViewById<TextViewApp>(R.id.action_text_right).text = "已到达，提醒支付出行费用"
        mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "全程${AppUtil.formatPrice(info.orderDetail.distance)}公里，用时${AppUtil.formatPrice(info.orderDetail.duration)}分钟"
        mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text = "全程${AppUtil.formatPrice(info.orderDetail.distance)}公里，用时${AppUtil.formatPrice(info.orderDetail.duration)}分钟"
        //提醒支付出行费用
        mView.findViewById<LinearLayout>(R.id.action_right_layout).setOnClickListener(WanchengRightClickListener(this, isPlayVoice, info))
        timerUtilRequest?.let { it.startTimer(mContext, requestDuration, requestDuration) }

        setIsDisAllowAutoLocation(true)
    }

    override fun initView(view: View) {
        // The track client is created before any page can call startTrack. With no client, the ?.
        // calls would skip all tracking.
        initMapTrackClient()
        timerUtil = TimerUtil(OrderDealTimerListener(view, this))
        timerUtilRequest = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // An empty orderId stops the timer from inside its own callback instead of sending
                // a request.
                if(orderId.isNotEmpty()) {
                    requestData()
                }else{
                    timerUtilRequest?.cancelTime()
                }
            }
        })

        // Posted so AppbarHeightRunnable runs on a later UI pass, after the panel has been laid
        // out.
        view.findViewById<LinearLayout>(R.id.jiedan_root_layout).post(AppbarHeightRunnable(view, this))
    }

    override fun requestSearchData(isFirst: Boolean) {
        // Ignored until the root layout exists, because requestData writes to views inside it.
        if(!isInitRoot()){
            return
        }
        if(orderId.isNotEmpty()) {
            requestData()
        }
    }

    override fun initData() {
        if(orderId.isNotEmpty()) {
            // The first load shows the empty-state loader. retry does the same after a failure.
            showEmptyLoading()
            requestData()
        }
    }

    override fun retry() {
        if(orderId.isNotEmpty()) {
            showEmptyLoading()
            requestData()
        }
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){
            return
        }
        // The first resume is skipped because initData has already started a request. Later
        // resumes refetch, or stop the refresh timer when there is no order id.
        if(!isFirstResume){
            if(orderId.isNotEmpty()) {
                requestData()
            }else{
                timerUtilRequest?.cancelTime()
            }
        }
        isFirstResume = false
    }

    /**
     * 开始录音
     * */
    private fun startRecord(info: OrderInfoBean){
        // Audio and storage permissions are requested together. Denial in either form only shows
        // the settings dialog, and no recording starts.
        StringUtil.requestPermissions(mContext, object : BasePermission{
            override fun grantPermission(permission: String) {
                val recordOrderEvent = MainActivity.RecordOrderEvent()
                recordOrderEvent.orderId = info.id
                EventBusUtil.post(recordOrderEvent)
                // Only an IDLE or STOP state leads to start(), so calls from each page rebuild
                // leave a recording in progress or paused untouched. The RecordOrderEvent is still
                // posted every time permission is granted.
                if (RecordManager.getInstance().state != RecordHelper.RecordState.IDLE
                        && RecordManager.getInstance().state != RecordHelper.RecordState.STOP) {
                    return
                }
                RecordManager.getInstance().start()
            }

            override fun deniedAskPermission(permission: String) {
                PermissionUtil.showPermissionDialog(mContext, "需要访问 \"录音权限和读写文件存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(permission: String) {
                PermissionUtil.showPermissionDialog(mContext, "需要访问 \"录音权限和读写文件存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * 暂停录音
     * */
    private fun pauseRecord(info: OrderInfoBean){
        // Like startRecord, this posts the order id before acting on the recorder. resumeRecord
        // follows the same order.
        val recordOrderEvent = MainActivity.RecordOrderEvent()
        recordOrderEvent.orderId = info.id
        EventBusUtil.post(recordOrderEvent)
        RecordManager.getInstance().pause()
    }

    /**
     * 重启录音
     * */
    private fun resumeRecord(info: OrderInfoBean){
        val recordOrderEvent = MainActivity.RecordOrderEvent()
        recordOrderEvent.orderId = info.id
        EventBusUtil.post(recordOrderEvent)
        RecordManager.getInstance().resume()
    }

    /**
     * 停止录音
     * */
    private fun stopRecord(info: OrderInfoBean){
        val recordOrderEvent = MainActivity.RecordOrderEvent()
        recordOrderEvent.orderId = info.id
        // isRequest is set only here, which marks the event sent when recording stops apart from
        // the start, pause and resume events.
        recordOrderEvent.isRequest = true
        EventBusUtil.post(recordOrderEvent)
        RecordManager.getInstance().stop()
    }

    /**
     * 获取服务器数据
     * */
    internal fun requestData(){
        // Rebinding on every call replaces the previous listener, so the layout keeps one listener
        // that opens UploadXcmPhotoActivity for this orderId.
        mView.findViewById<LinearLayout>(R.id.xingchengma_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(AppUtil.isFastClick()){
                    return
                }
                UploadXcmPhotoActivity.newInstance(mContext, orderId)
            }
        })

        // The chain runs requestRefreshOrderPrice, then requestOrderInfo on success or failure, so
        // the order info is fetched even when the estimate fails.
        requestRefreshOrderPrice()
    }

    /**
     * 获取订单信息
     * */
    private fun requestOrderInfo(isRefreshOnly:Boolean = false) {
        if (orderId.isEmpty()) {
            return
        }
        // isRefreshOnly is passed to OrderInfoObserver unchanged. An empty orderId sends nothing.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().orderInfo(orderId), mContext, this@OrderDealFragment, OrderInfoObserver(this@OrderDealFragment, isRefreshOnly, mContext))
    }

    private fun getDistanceKm(distance:Int): String {
        // Converts metres to kilometres before formatting: 12 345 m becomes 12.345.
        return AppUtil.formatPrice(distance / 1000.0)
    }

    private fun getDurationMinute(duration:Int):String{
        // Converts seconds to milliseconds for getMinuteByMs: 600 s becomes 600 000 ms. The Int
        // product stays in range only up to 2 147 483 s.
        return FormatTimeUtil.getMinuteByMs(duration * 1000)
    }

    /**
     * 计算距离
     * */
    fun setDistanceAndTime(distance: Int, duration: Int) {
        // The values are stored even when the texts below are already filled, so later pages use
        // the latest estimate.
        if(!isInitRoot()){
            return
        }
        this.distance = distance
        this.duration = duration
        // Each text is written only while it is empty, so text a page has already set is never
        // overwritten here. Example: 8 200 m and 960 s give getDistanceKm 8.2 before formatting
        // and getMinuteByMs(960 000).
        if (mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text.isNullOrEmpty()) {
            if (distance != 0 && duration != 0) {
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
            } else {
                if (orderInfo != null && orderInfo!!.orderDetail.endLat == 0.0) {
                    mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "未选择目的地，无法预估行程时间"
                }
            }
        }
        if (mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text.isNullOrEmpty()) {
            if (distance != 0 && duration != 0) {
                mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text = "全程${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
            } else {
                if (orderInfo != null && orderInfo!!.orderDetail.endLat == 0.0) {
                    mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text = "未选择目的地，无法预估行程时间"
                }
            }
        }
        LogUtil.show("distance:" + distance + "  duration:" + duration, "route")
        // Only the first route result triggers an extra requestData. The flag is never set back to
        // true in this class.
        if(isFirstGetDistanceAndTime){
            isFirstGetDistanceAndTime = false
            requestData()
        }
    }

    /**
     * 计算距离
     * */
    fun setDistanceAndTimeDriver(distance: Int, duration: Int) {
        if(!isInitRoot()){
            return
        }
        // Only the accept and pickup pages use these values. The top line keeps the stored trip
        // estimate, while the bottom line shows the driver-to-pickup values passed in, which are
        // not stored. Example: 1 500 m and 300 s give 1.5 km before formatting and
        // getDurationMinute(300).
        if(status == STATUS_DENGDAIJIEDAN || status == STATUS_QIANWANGCHUFADI){
            if (this.distance != 0 && this.duration != 0) {
                mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "全程${getDistanceKm(this.distance)}公里，预计${getDurationMinute(this.duration)}分钟到达"
            } else {
                if (orderInfo != null && orderInfo!!.orderDetail.endLat == 0.0) {
                    mView.findViewById<TextViewApp>(R.id.daijia_tip_text).text = "未选择目的地，无法预估行程时间"
                }
            }
            mView.findViewById<TextViewApp>(R.id.action_tip_text_right).text = "距离我的位置${getDistanceKm(distance)}公里，预计${getDurationMinute(duration)}分钟到达"
        }
        LogUtil.show("distance:" + distance + "  duration:" + duration, "route")
    }

    /**
     * 是否是代驾单（type 为 1、2、3）
     * */
    private fun isDaijiadan():Boolean {
        // Returns false before any order has loaded. Types 1, 2 and 3 are treated alike.
        if(orderInfo == null){
            return false
        }
        return if(orderInfo!!.type == 2 || orderInfo!!.type == 3 || orderInfo!!.type == 1){
            true
        } else false
    }

    internal fun initViewData(info: OrderInfoBean) {
        orderInfo = info
        // Addresses are built only while either one is null. An order with no destination leaves
        // endAddressEvent null, so for such orders this block runs again on every call and
        // rebuilds startAddressEvent and the start marker.
        if(startAddressEvent == null || endAddressEvent == null) {
            startAddressEvent = SearchAddressEvent()
            startAddressEvent?.addressCity = info.orderDetail.startLocationAddr
            startAddressEvent?.addressName = info.orderDetail.startAddr
            startAddressEvent?.latitude = info.orderDetail.startLat
            startAddressEvent?.longitude = info.orderDetail.startLon
            // Both end coordinates must be nonzero for a destination to exist. Otherwise the
            // destination row is hidden below.
            if(info.orderDetail.endLat != 0.0 && info.orderDetail.endLon != 0.0) {
                endAddressEvent = SearchAddressEvent()
                endAddressEvent?.addressCity = info.orderDetail.endLocationAddr
                endAddressEvent?.addressName = info.orderDetail.endAddr
                endAddressEvent?.latitude = info.orderDetail.endLat
                endAddressEvent?.longitude = info.orderDetail.endLon
            }
            // Posted to the root layout so the parent map calls run on a later UI pass. The parent
            // gets the order, a marker for each address that exists, and the route only when both
            // addresses exist.
            mView.findViewById<NestedScrollView>(R.id.root_layout).post {
                if(parentFragment != null && parentFragment is MainFragment){
                    (parentFragment as MainFragment).setOrderInfo(orderInfo)
                    if(startAddressEvent != null){
                        (parentFragment as MainFragment).setMapMarkerStart(startAddressEvent!!.latitude, startAddressEvent!!.longitude)
                    }
                    if(endAddressEvent != null){
                        (parentFragment as MainFragment).setMapMarkerEnd(endAddressEvent!!.latitude, endAddressEvent!!.longitude)
                    }
                    if(startAddressEvent != null && endAddressEvent != null){
                        (parentFragment as MainFragment).initDriverRoute(startAddressEvent!!, endAddressEvent!!)
                    }
                }
            }
            val startEvent = startAddressEvent
            val endEvent = endAddressEvent
            if(startEvent != null) {
                val startAddress = startEvent.addressName
                val chufadiText = "将在 $startAddress 出发"
                mView.findViewById<TextViewApp>(R.id.chufadi_text).text = AppUtil.putStrSearch(mContext, startAddress, chufadiText, R.color.main_color, true)
            }
            if(endEvent != null) {
                mView.findViewById<TextViewApp>(R.id.mudidi_text).text = endEvent.addressName
            }else{
                mView.findViewById<LinearLayout>(R.id.mudidi_layout).visibility = View.GONE
            }
        }

        mView.findViewById<LinearLayout>(R.id.feiyong_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if(AppUtil.isFastClick()){
                    return
                }
                PriceShowActivity.newInstance(mContext, 1, orderId, "出行费用", distance, duration, info.type)
            }
        })
        mView.findViewById<TextViewApp>(R.id.feiyong_shuoming_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if(AppUtil.isFastClick()){
                    return
                }
                PriceShowActivity.newInstance(mContext, 1, orderId, "出行费用", distance, duration, info.type)
            }
        })
        // The phone line's listener is reset first. Only type 1, type 3 and the non-appointment
        // branches of type 4 and the default bind a new one, so type 2 and appointment orders keep
        // the no-op listener.
        mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(NoOpClickListener)
        mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).visibility = View.VISIBLE
        when(info.type){
            1 -> {//代驾单
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "代驾单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_yellow)
                // The customer's number falls back to the account when phone is null or empty.
                // Type 4, the default branch and the bodahaoma button use the same rule.
                val daijiaKehuTel = if (info.userInfo.phone.isNullOrEmpty()) {
                    info.userInfo.account
                } else {
                    info.userInfo.phone
                }
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "客户手机号：${daijiaKehuTel}"
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener {
                    if(AppUtil.isFastClick()){
                        return@setOnClickListener
                    }
                    AppUtil.callPhoneToActivity(mContext, daijiaKehuTel)
                }
            }
            2 -> {//代驾单
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "代驾单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_yellow)

                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "预约时间：${info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()}"
            }
            3 -> {//代驾单
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "代驾单"
                mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_yellow)
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "乘客信息：${info.orderDetail.tel} ${info.orderDetail.name}"
                mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View) {
                        if(AppUtil.isFastClick()){
                            return
                        }
                        AppUtil.callPhoneToActivity(mContext, info.orderDetail.tel)
                    }
                })
            }
            4 -> {//合程单
                // For type 4 and the default branch, a non-empty timeOfAppointment shows the
                // appointment time instead of a callable phone number.
                if(info.orderDetail.timeOfAppointment.isNullOrEmpty()) {
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "合程单"
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_green)
                    val hejiKehuTel = if (info.userInfo.phone.isNullOrEmpty()) {
                        info.userInfo.account
                    } else {
                        info.userInfo.phone
                    }
                    mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "客户手机号：${hejiKehuTel}"
                    mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(CallPhoneClickListener(hejiKehuTel, this@OrderDealFragment, info))
                }else {
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "合程单"
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_green)

                    mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "预约时间：${info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()}"
                }
            }
            else -> {
                if(info.orderDetail.timeOfAppointment.isNullOrEmpty()) {
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "专车单"
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                    val kehuTel = if (info.userInfo.phone.isNullOrEmpty()) {
                        info.userInfo.account
                    } else {
                        info.userInfo.phone
                    }
                    mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "客户手机号：${kehuTel}"
                    mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener(CallPhoneClickListener(kehuTel, this@OrderDealFragment, info))
                }else {
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).text = "专车单"
                    mView.findViewById<TextViewApp>(R.id.daijia_type_tip_text_jdz).setBackgroundResource(R.drawable.corner_big_bg_maincolor)

                    mView.findViewById<TextViewApp>(R.id.yuliu_shouji_text).text = "预约时间：${info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()}"
                }
            }
        }
        mView.findViewById<TextViewApp>(R.id.bodahaoma).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(AppUtil.isFastClick()){
                    return
                }
                val kehuTel = if(info.userInfo.phone.isNullOrEmpty()){
                    info.userInfo.account
                }else{
                    info.userInfo.phone
                }
                AppUtil.callPhoneToActivity(mContext, kehuTel)
            }
        })
    }

    private fun initMapTrackClient(){
        // Created once and kept for the life of the fragment, so the track, gather and query calls
        // all share one client.
        if(aMapTrackClient == null) {
            aMapTrackClient = TrackUtil.getMapTrackClient(mContext)
        }
    }

    /**
     * 是否前往出发地
     * */
    internal fun isDaidadaoChufadi():Boolean{
        // True only while currentOrderStatus is 1. It selects trackIdDriver over trackId
        // throughout the tracking code.
        return currentOrderStatus == 1
    }

    /**
     * 是否前往目的地
     * */
    private fun isDaidadaoMudidi():Boolean{
        // True only while currentOrderStatus is 3. It also gates repricing from the tracked
        // distance.
        return currentOrderStatus == 3
    }

    /**
     * 开始新的轨迹（并开始收集轨迹上传信息）
     * */
    private fun startTrack(){
        //只有前往出发地和前往目的地才启动轨迹
        if(isDaidadaoChufadi() || isDaidadaoMudidi()) {
            // Example: a currentOrderStatus of 1 or 3 starts the terminal lookup, while 0, 2 or 4
            // do nothing.
            startTrackService()
        }
    }

    /**
     * 开始新的轨迹：先查询终端
     * */
    private fun startTrackService() {
        // The terminal is looked up by the user id as a string. StartTrackServiceListener receives
        // the response.
        aMapTrackClient?.let {
            it.queryTerminal(QueryTerminalRequest(TRACK_SERVICE_ID, getUserId(mContext).toString()), StartTrackServiceListener(this))
        }
    }

    /**
     * 停止采集、停止轨迹服务
     * */
    internal fun stopCaiji(){
        // Stops gathering before the service. initViewTypeXingchengWancheng calls the same two in
        // the reverse order.
        stopGather()
        stopTrackService()
    }

    /**
     * 启动轨迹服务，没有轨迹id时先新增轨迹
     * */
    internal fun startTrackServiceAndAddTrack(){
        // Any running gather and service are stopped first, then restarted with the id for the
        // current phase. That id is trackIdDriver while heading to the pickup and trackId
        // otherwise.
        stopCaiji()
        if(uploadToTrack){
            val id = if(isDaidadaoChufadi()){
                trackIdDriver
            }else{
                trackId
            }
            // An existing id is reused and reported to the server again through
            // requestUpdateOrderTrackId.
            if(id != 0L){//直接启动服务
                LogUtil.show("startTrackServiceAndAddTrack，trackId != 0L  trackId:$id", TAG)
                val trackParam = TrackParam(TRACK_SERVICE_ID, terminalId)//只需要设置服务id(sid)和终端id(tid)
                // Below API 26, or when detached, no notification is attached. A null from
                // createNotification is passed on unchanged.
                if(isAttach() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){//设置前台服务
                    if (notificationTrack != null) {
                        trackParam.setNotification(notificationTrack)
                    } else {
                        trackParam.setNotification(createNotification())
                    }
                }
                aMapTrackClient?.startTrack(trackParam, onTrackListener)//开启服务

                //更新订单信息
                if(isDaidadaoChufadi() || isDaidadaoMudidi()) {
                    // Only phases 1 and 3 report. The id goes in the driver slot during phase 1
                    // and in the trip slot during phase 3.
                    requestUpdateOrderTrackId(currentOrderStatus, if(isDaidadaoChufadi()) id else null, if(isDaidadaoMudidi()) id else null)
                }
            }else{//需要先获取轨迹id，再启动服务并上传数据
                // With no id yet, a track is added first. Only a successful response stores the
                // trid, reports it and starts the service. A failure is only logged, leaving the
                // service stopped.
                aMapTrackClient?.addTrack(AddTrackRequest(TRACK_SERVICE_ID, terminalId), object : SimpleOnTrackListener() {
                    override fun onAddTrackCallback(addTrackResponse: AddTrackResponse?) {
                        addTrackResponse?.let{
                            if (it.isSuccess) {
                                // The phase is read again inside the callback, so if the phase
                                // changes while addTrack is pending, the trid lands in the field
                                // for the new phase.
                                if(isDaidadaoChufadi()){
                                    trackIdDriver = it.trid
                                }else {
                                    trackId = it.trid
                                }
                                val newTrackId = if(isDaidadaoChufadi()){
                                    trackIdDriver
                                }else trackId
                                LogUtil.show("startTrackServiceAndAddTrack，trackId == 0L  addTrack  trackId:$newTrackId", TAG)
                                //更新订单信息
                                if(isDaidadaoChufadi() || isDaidadaoMudidi()){
                                    requestUpdateOrderTrackId(currentOrderStatus, if(isDaidadaoChufadi()) newTrackId else null, if(isDaidadaoMudidi()) newTrackId else null)
                                }
                                val trackParam = TrackParam(TRACK_SERVICE_ID, terminalId)
                                if(isAttach() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//设置前台服务
                                    if (notificationTrack != null) {
                                        trackParam.setNotification(notificationTrack)
                                    } else {
                                        trackParam.setNotification(createNotification())
                                    }
                                }
                                aMapTrackClient?.startTrack(trackParam, onTrackListener)//开启服务
                            } else {
                                LogUtil.show("网络请求失败，" + it.errorMsg, TAG)
                            }
                        }
                    }
                })
            }
        }else {
            // Without uploadToTrack, the service starts with no new track. onStartTrackCallback
            // then gathers with whichever id field matches the phase, which may still be 0.
            val trackParam = TrackParam(TRACK_SERVICE_ID, terminalId)//只需要设置服务id(sid)和终端id(tid)
            if (isAttach() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//设置前台服务
                if (notificationTrack != null) {
                    trackParam.setNotification(notificationTrack)
                } else {
                    trackParam.setNotification(createNotification())
                }
            }

            aMapTrackClient?.startTrack(trackParam, onTrackListener)//开启服务
        }
    }

    /**
     * 开始采集
     * */
    private fun startGather(trackId: Long){
        // Gathering needs a running service. The start callback sets isServiceRunning before
        // calling this, so that path always passes the check.
        if(isServiceRunning) {//存在轨迹服务
            aMapTrackClient?.setTrackId(trackId)//设置track id(trid)进行采点
            aMapTrackClient?.startGather(onTrackListener)
        }
    }

    /**
     * 停止轨迹服务
     * */
    private fun stopTrackService(){
        //只需要设置服务id(sid)和终端id(tid)
        aMapTrackClient?.stopTrack(TrackParam(TRACK_SERVICE_ID, terminalId), onTrackListener)
    }

    /**
     * 停止采集
     * */
    private fun stopGather(){
        aMapTrackClient?.stopGather(onTrackListener)
    }

    /**
     * Channel id and name used only by createNotification on API 26 and later.
     */
    private val CHANNEL_ID_SERVICE_RUNNING: String = "CHANNEL_ID_SERVICE_TRACK" // 通知的channelID
    private val CHANNEL_NAME_SERVICE_RUNNING: String = "CHANNEL_NAME_SERVICE_TRACK" // 通知的channelName
    /**
     * 配置Notification
     * 如果终端设备API Level小于26, 无需设置Channel ID和Channel Name
     */
    private fun createNotification(): Notification? {
        // Returns null when detached or when no NotificationManager is available.
        // startTrackServiceAndAddTrack passes that null on.
        if(!isAttach()){
            return null
        }
        var notification: Notification? = null
        val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                ?: return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
            // Channel creation is wrapped so a failure is only printed, and the builder still uses
            // the same channel id.
            val channel = NotificationChannel(CHANNEL_ID_SERVICE_RUNNING, CHANNEL_NAME_SERVICE_RUNNING, NotificationManager.IMPORTANCE_LOW)
                notificationManager.createNotificationChannel(channel)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val builder = NotificationCompat.Builder(mContext.applicationContext, CHANNEL_ID_SERVICE_RUNNING)
        // The content intent opens the class named by the package name plus .MainActivity, looked
        // up by reflection, with NEW_TASK and CLEAR_TOP set.
        val activityClazz = Class.forName(mContext.packageName + ".MainActivity")
        val launchIntent = Intent(mContext, activityClazz)
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        builder.setContentIntent(
                PendingIntent.getActivity(
                        mContext,
                        0,
                        launchIntent, 0
                )
        ).setContentTitle(
                resources.getString(R.string.app_name)
                        + "运行中"
        ).setShowWhen(false)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(
                        BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_launcher
                        )
                )
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
        notification = builder.build()
        // Cached so later track starts reuse this notification without creating the channel again.
        notificationTrack = notification
        return notification
    }

    /**
     * One listener object handles start and stop of both the service and gathering, so
     * isServiceRunning and isGatherRunning follow the last successful callback of each kind.
     */
    private val onTrackListener = object : SimpleOnTrackLifecycleListener() {
        /**
         * 通过 onBindServiceCallback()来检测服务是否连接成功
         */
        override fun onBindServiceCallback(status: Int, msg: String) {
            Log.w(TAG, "onBindServiceCallback, status: $status, msg: $msg")
        }

        /**
         * 	通过 onStartTrackCallback()来检测服务是否启动成功
         *  2005、2006:启动服务成功
         *  2007:服务已经启动
         */
        override fun onStartTrackCallback(status: Int, msg: String) {
            // Both success codes and the already-running code lead to gathering with the current
            // phase's track id. Any other code leaves isServiceRunning unchanged.
            if (status == 2005 || status == 2006) {
                // 成功启动
                LogUtil.show("启动服务成功", TAG)
                isServiceRunning = true
                startGather(if(isDaidadaoChufadi()) trackIdDriver else trackId)
            } else if (status == 2007) {
                LogUtil.show("服务已经启动", TAG)
                isServiceRunning = true
                startGather(if(isDaidadaoChufadi()) trackIdDriver else trackId)
            } else {
                LogUtil.show("error onStartTrackCallback, status: $status, msg: $msg", TAG)
            }
        }

        /**
         * 通过 onStopTrackCallback()来检测服务是否成功停止
         * 2014:服务成功停止
         */
        override fun onStopTrackCallback(status: Int, msg: String) {
            // Only a successful stop clears both flags. A failed stop leaves them as they were.
            if (status == 2014) {
                LogUtil.show("停止服务成功", TAG)
                isServiceRunning = false
                isGatherRunning = false
            } else {
                LogUtil.show("error onStopTrackCallback, status: $status, msg: $msg", TAG)
            }
        }

        /**
         * 通过 onStartGatherCallback()来检测是否成功开启定位采集
         * 2009:采集已经开启
         * 2010:采集成功启动
         */
        override fun onStartGatherCallback(status: Int, msg: String) {
            // Only isGatherRunning changes here. A failed start leaves it as it was.
            if (status == 2010) {
                LogUtil.show("定位采集开启成功", TAG)
                isGatherRunning = true
            } else if (status == 2009) {
                LogUtil.show("定位采集已经开启", TAG)
                isGatherRunning = true
            } else {
                LogUtil.show("error onStartGatherCallback, status: $status, msg: $msg", TAG)
            }
        }

        /**
         * 通过 onStopGatherCallback()来检测是否成功停止定位采集
         * 2013:停止采集成功
         */
        override fun onStopGatherCallback(status: Int, msg: String) {
            if (status == 2013) {
                LogUtil.show("定位采集停止成功", TAG)
                isGatherRunning = false
            } else {
                LogUtil.show("error onStopGatherCallback, status: $status, msg: $msg", TAG)
            }
        }
    }

    /**
     * 开始查询实时定位信息
     * */
    internal fun startQueryLatestPoint(trackId: Long) {
        // A zero track id returns at once, so nothing is queried before a track exists.
        if(trackId == 0L){
            return
        }
        // A cached positive terminalId skips the lookup. Otherwise the lookup caches tid for this
        // and later queries. A missing terminal or a failed lookup is only logged.
        if (terminalId > 0) {
            queryLatestPoint(trackId)
        } else {
            aMapTrackClient?.let {
                it.queryTerminal(QueryTerminalRequest(TRACK_SERVICE_ID, getUserId(mContext).toString()),
                        object : SimpleOnTrackListener() {
                            override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
                                queryTerminalResponse?.let {
                                    if (it.isSuccess) {
                                        if (it.isTerminalExist) {
                                            terminalId = it.tid
                                            queryLatestPoint(trackId)
                                        } else {
                                            LogUtil.show("终端不存在", TAG)
                                        }
                                    } else {
                                        LogUtil.show("终端查询失败，" + it.errorMsg, TAG)
                                    }
                                }
                            }
                        }
                )
            }
        }
    }

    /**
     * 查询实时定位
     * */
    private fun queryLatestPoint(trackId: Long){
        aMapTrackClient?.let {
            // A zero id would be sent as -1, though startQueryLatestPoint has already filtered out
            // 0. The fourth argument depends on LogUtil.DEBUG.
            val request = LatestPointRequest(TRACK_SERVICE_ID, terminalId,//轨迹服务id、终端id
                    if(trackId == 0L) -1L else trackId, if (LogUtil.DEBUG) 0 else 1, null)
            it.queryLatestPoint(request, object : SimpleOnTrackListener() {
                override fun onLatestPointCallback(latestPointResponse: LatestPointResponse?) {
                    latestPointResponse?.let {
                        if (it.isSuccess) {
                            val latestPoint = it.latestPoint
                            val point = latestPoint.point
                            // Exact equality with the last point counts as standing still, so the
                            // parent's stopMove is called. Any change calls startMove and stores
                            // the new point. Example: (30.1, 120.2) twice in a row calls stopMove,
                            // and then (30.1, 120.3) calls startMove and is stored.
                            if(lastLat == point.lat && lastLon == point.lng){
                                LogUtil.show("查询实时位置成功，实时位置和上次一样，未动：point.lat:" + point.lat + "  point.lng:" + point.lng, TAG)
                                if(parentFragment is MainFragment){
                                    (parentFragment as MainFragment).stopMove()
                                }
                            }else{
                                LogUtil.show("查询实时位置成功，实时位置 变化：point.lat:" + point.lat + "  point.lng:" + point.lng, TAG)
                                if(parentFragment is MainFragment){
                                    (parentFragment as MainFragment).startMove()
                                }
                                lastLat = point.lat
                                lastLon = point.lng
                            }
                        } else {
                            LogUtil.show("查询实时位置失败，" + it.errorMsg, TAG)
                        }
                    }
                }
            })
        }
    }

    /**
     * 开始查询行驶里程
     * */
    internal fun startQueryDistance(trackId: Long) {
        // Same zero check and terminal lookup as startQueryLatestPoint. Both share the cached
        // terminalId.
        if(trackId == 0L){
            return
        }
        if (terminalId > 0) {
            queryDistance(trackId)
        } else {
            aMapTrackClient?.let {
                it.queryTerminal(QueryTerminalRequest(TRACK_SERVICE_ID, getUserId(mContext).toString()),
                        object : SimpleOnTrackListener() {
                            override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
                                queryTerminalResponse?.let {
                                    if (it.isSuccess) {
                                        if (it.isTerminalExist) {
                                            terminalId = it.tid
                                            queryDistance(trackId)
                                        } else {
                                            LogUtil.show("终端不存在", TAG)
                                        }
                                    } else {
                                        LogUtil.show("终端查询失败，" + it.errorMsg, TAG)
                                    }
                                }
                            }
                        }
                )
            }
        }
    }

    /**
     * 查询行驶里程
     * */
    private fun queryDistance(trackId: Long){
        val endTime = System.currentTimeMillis()
        // The window covers the last 12 hours: 12 × 60 × 60 × 1000 = 43 200 000 ms before now.
        val startTime = endTime - 12 * 60 * 60 * 1000
        val request = DistanceRequest(TRACK_SERVICE_ID, terminalId, startTime, endTime, if(trackId == 0L) -1L else trackId,
                if (LogUtil.DEBUG) 0 else 1, if (LogUtil.DEBUG) 0 else 1, 100)
        aMapTrackClient?.let {
            it.queryDistance(request, object : SimpleOnTrackListener() {
                override fun onDistanceCallback(distanceResponse: DistanceResponse?) {
                    distanceResponse?.let {
                        if (it.isSuccess) {
                            LogUtil.show("行驶里程查询成功，共行驶: " + it.distance + "m", TAG)
                            // Only a positive distance leads to repricing. A result of 0 m is only
                            // logged.
                            if(it.distance > 0) {
                                requestRealOrderPriceChuxing(it.distance.toDouble())
                            }
                        } else {
                            LogUtil.show("行驶里程查询失败，" + it.errorMsg, TAG)
                        }
                    }
                }
            })
        }
    }

    /**
     * True for every orderType other than 0 and 4, the same split the price requests use to choose
     * their type.
     */
    private fun isFromDaijia():Boolean{
        return orderType != 0 && orderType != 4
    }

    /**
     * 第一个阶段，不传距离计算价格
     * */
    private fun requestRefreshOrderPrice(){
        if(orderId.isEmpty()){
            return
        }
        // No distance is sent. The type is orderType for 0 and 4 and 1 for anything else, so
        // orderType 2 sends 1. The estimate's body is not read, and both outcomes go on to
        // requestOrderInfo.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().yuguOrderPriceChuxing(null, null, orderId, if(orderType == 0 || orderType == 4) orderType else 1),//1 代驾，其他司机端
                mContext, this@OrderDealFragment, object : HttpObserver<PredictOrderInfoBean>(mContext){
            override fun next(t: BaseResponse<PredictOrderInfoBean>) {
                requestOrderInfo()
            }

            override fun error(errorInfo: String?) {
                requestOrderInfo()
            }
        })
    }

    /**
     * 第二步，开始行驶之后根据轨迹计算价格
     * @param distance  当前已行驶距离
     * */
    private fun requestRealOrderPriceChuxing(distance: Double){
        if(orderId.isEmpty()){
            return
        }
        // Only the trip phase (currentOrderStatus 3) reprices from the tracked distance.
        if(!isDaidadaoMudidi()){
            return
        }
        var tempDistance = distance / 1000.0//传km
        // The distance is sent in kilometres, and debug builds multiply it by 10. Example: 2 500 m
        // becomes 2.5, or 25.0 in debug.
        tempDistance = if (LogUtil.DEBUG) {
            tempDistance * 10
        } else {
            tempDistance
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().yuguOrderPriceChuxing(tempDistance, null, orderId, if(orderType == 0 || orderType == 4) orderType else 1),//1 代驾，其他司机端
            mContext, this@OrderDealFragment, object : HttpObserver<PredictOrderInfoBean>(mContext){
            override fun next(t: BaseResponse<PredictOrderInfoBean>) {
                val data = t.data
                if(data != null){
                    LogUtil.show("data.distance "+ data.distance +
                            " data.duration " + data.duration + "data.startingPrice "+ data.startingPrice + " data.distanceSurcharge"
                            + data.distanceSurcharge + " data.timeSurcharge " + data.timeSurcharge + " data.orderSum" + data.orderSum
                            + "  data.driverOrderSum" + data.driverOrderSum, "current_price")
                    // The phase is checked again because it may have changed during the request. A
                    // refresh-only order fetch follows, and a failed request leaves the page
                    // unchanged.
                    if(isDaidadaoMudidi()) {
                        requestOrderInfo(true)
                    }
                }
            }

            override fun error(errorInfo: String?) {

            }
        })
    }

    /**
     * 呼叫代驾事件，携带出发地和目的地
     * */
    class HujiaoDaijiaEvent{
        /**
         * Holds the start and end addresses of a call. Both stay null until set through the
         * accessors.
         */
        private var startAddressEvent: SearchAddressEvent? = null
        private var endAddressEvent: SearchAddressEvent? = null
        fun getStartAddressEvent():SearchAddressEvent?{
            return startAddressEvent
        }
        fun setStartAddressEvent(startAddressEvent: SearchAddressEvent?){
            this.startAddressEvent = startAddressEvent
        }
        fun getEndAddressEvent():SearchAddressEvent?{
            return endAddressEvent
        }
        fun setEndAddressEvent(endAddressEvent: SearchAddressEvent?){
            this.endAddressEvent = endAddressEvent
        }
    }

    /**
     * Subscribes on the main thread with sticky delivery, so a sticky HujiaoDaijiaEvent still held
     * at registration is delivered too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun eventInfo(event: HujiaoDaijiaEvent){

    }

}
