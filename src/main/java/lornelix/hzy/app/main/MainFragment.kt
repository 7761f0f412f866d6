/*
 * Hosts an AMap map above a single child page chosen by entryType, and drives the map from that
 * page, from location events and from polling timers. onCreate reads the arguments written by
 * newInstance. initView sets up the timers, layout heights and the map, and initData fills the
 * ViewPager and asks the child page to reload. Location fixes arrive as RefreshLocation events on
 * the main thread; they may move the camera, and the first one starts a reverse geocode, then a
 * POI search whose first hit is posted as a SearchAddressEvent. Public methods such as
 * setMapMarkerStart, initDriverRoute, startMove and requestJiangliAction let callers place
 * markers, draw driving routes, animate a moving car and start the reward checks.
 */
package lornelix.hzy.app.main

import android.graphics.Bitmap
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.utils.overlay.MovingPointOverlay
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hyz.app.gaodemaplibrary.map.DrivingRouteOverlay

import hzy.app.jpushlibrary.jpush.PushEvent
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.bean.OrderPushInfoBean
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getJiedanSetting
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.MyToolbar
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp

import java.lang.ref.WeakReference
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import lornelix.hzy.app.R

/**
 * Overrides the BaseFragment hooks getLayoutId, getEmptyLayout, initView and initData. Nearly
 * every view lookup goes through mView!!, so a public method that touches views must not run
 * before the root view exists unless it checks isInitRoot first, as initJinxingzhongLayout and
 * requestJiangliAction do.
 */
class MainFragment : BaseFragment() {


    companion object {

        /**
         * Zoom level used for every recentre: the initial zoomTo in initMap, the jump after the
         * relocate button, the animated return on a location tick, a lone start marker, and the
         * stored position in showLocation.
         */
        const val MAP_ZOOM_DEFAULT = 14F

        /**
         * Packs the four values into the arguments Bundle under fixed keys, and onCreate reads
         * them back under the same keys. orderId, orderPushId and orderType are only passed on to
         * the child fragment that initViewpager builds; the defaults give the plain
         * ENTRY_TYPE_NORMAL page.
         */
        fun newInstance(entryType: Int = ENTRY_TYPE_NORMAL,
                        orderId: String = "",
                        orderPushId: Int = 0,
                        orderType: Int = 0): MainFragment {
            val mainFragment = MainFragment()

            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putString("orderId", orderId)
            bundle.putInt("orderPushId", orderPushId)
            bundle.putInt("orderType", orderType)

            mainFragment.arguments = bundle

            return mainFragment
        }

        /**
         * ENTRY_TYPE_NORMAL is the only type that polls push data and rewards and sends camera
         * moves to requestDataList. ENTRY_TYPE_ORDER_DETAIL and the two DEAL types hide the notice
         * bar, shrink the app bar and keep requestData from leaving person markers on the map.
         */
        const val ENTRY_TYPE_NORMAL = 0
        const val ENTRY_TYPE_ORDER_DETAIL = 1
        const val ENTRY_TYPE_ORDER_DEAL = 2
        const val ENTRY_TYPE_ORDER_DEAL2 = 3

    }

    /**
     * These four mirror the newInstance arguments. The defaults stay in force only when the
     * fragment has no arguments Bundle.
     */
    private var entryType = ENTRY_TYPE_NORMAL
    private var orderId = ""
    private var orderPushId = 0
    private var orderType = 0

    /**
     * Kept from onCreateView so that initView can hand it to TextureMapView.onCreate, which needs
     * the saved map state even when the root is built later, on first show.
     */
    private var savedInstanceState: Bundle? = null

    /**
     * Delay and period in ms for timerUtilLocation. Each tick asks for a fresh fix and marks it as
     * automatic, so that eventInfo may animate the camera back to the user.
     */
    private val requestLocationDuration = 20000L
    private var timerUtilLocation: TimerUtil? = null
    private var timerUtilRequest: TimerUtil? = null

    /**
     * True while the app bar still has scroll range left. The offset listener changes it only on a
     * transition, so each state change is logged once.
     */
    private var isExpand = true

    private val requestDurationList = 20000L
    private var timerUtilRequestList: TimerUtil? = null

    /**
     * After initViewpager this holds one child page for each of the four known entry types, and
     * none for any other value. Several methods treat index 0 as the active page.
     */
    private val mListFragment = ArrayList<BaseFragment>()
    private val mList = ArrayList<PersonInfoBean>()
    private lateinit var mAdapterFragment: FragmentAdapter

    /**
     * Makes only the first nonzero fix after creation start a reverse geocode, and only when the
     * child page allows geolocation. Once cleared it stays cleared for the life of the fragment.
     */
    private var isFirstInit = true

    /**
     * isRetryLocation is set by the relocate button and, on the normal page, by showLocation; the
     * next nonzero fix jumps the camera there and clears it. isAutoLocation is set on each
     * location-timer tick and cleared after an animated recentre. isRunning is true while the
     * refresh icon spins and blocks a second refresh.
     */
    private var isRetryLocation: Boolean = false
    private var isAutoLocation: Boolean = false
    private var isRunning = false

    private var mListMarkerPinche = ArrayList<Marker>()

    /**
     * Gives the base class the root LinearLayout; this needs the inflated mView.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Copies the newInstance arguments into the fields. Without a Bundle the field defaults
     * remain, which means the normal page with an empty orderId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            entryType = bundle.getInt("entryType")
            orderPushId = bundle.getInt("orderPushId")
            orderType = bundle.getInt("orderType")
            orderId = bundle.getString("orderId")
        }

    }

    /**
     * The root is built here only if the page is already visible. Otherwise setUserVisibleHint
     * builds it the first time the page is shown, so a hidden page does not start the map or the
     * timers.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        this.savedInstanceState = savedInstanceState

        if (isUserVisible()) {
            initRootLayout()
        }

        return mView
    }


    /**
     * This can be called before the view exists, and the isInitView check drops those calls. The
     * isInitRoot check means the root is built at most once, however often visibility toggles.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return

        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }


    /**
     * Lets a caller resize the app bar while keeping the same relations as initView: the map stays
     * 12dp taller than the bar, and outside order detail the toolbar keeps at least 156dp plus the
     * status bar. For example, at density 3 with a 72 px status bar, appBarHeight 500 gives a map
     * of 536 px and a toolbar of max(468 + 72, 500) = 540 px.
     */
    fun viewSetAppbarHeight(appBarHeight: Int) {
        mView!!.findViewById<AppBarLayout>(R.id.appBarLayout).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, appBarHeight)
        mView!!.findViewById<TextureMapView>(R.id.mapview).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, appBarHeight + StringUtil.dp2px(12F))
        if (!isOrderDetail()) {
            mView!!.findViewById<MyToolbar>(R.id.toolbar).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(StringUtil.dp2px(156F) + AppUtil.getStatusHeight(mContext!!), appBarHeight))
        }
    }

    /**
     * The order of steps matters. The timers are created before initMap because the map touch
     * listener and showLocation start timerUtilLocation, and a null timer would make those calls
     * do nothing. The layout heights are set before the map is configured.
     */
    override fun initView(mView: View) {
        // Each tick marks the coming fix as automatic and requests one through RefreshLocation;
        // eventInfo then decides whether the camera follows.
        timerUtilLocation = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                isAutoLocation = true
                EventBusUtil.post(RefreshLocation())

            }
        })
        timerUtilRequest = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if (AppManager.isForeground(mContext!!, mContext!!.javaClass.name) && isUserVisible()) {
                    requestDataPush()
                }
            }
        })

        // A tick does work only on the normal page while the activity is foreground and the page
        // is visible. requestJiangliAction cancels this timer first, and the reward flows arm it
        // again with requestDuration once a cycle ends.
        timerUtilRequestJiangli = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if (AppManager.isForeground(mContext!!, mContext!!.javaClass.name) && isUserVisible() && isFromGongzuotai()) {
                    requestJiangliAction()
                }

            }
        })

        // Sends the current camera centre on every tick, so that lastLat and lastLon keep up with
        // the map even without gestures. Ticks before gaodeMap exists are skipped.
        timerUtilRequestList = TimerUtil(
                object : TimerUtil.TimerListener {
                    override fun periodTime() {
                        if (gaodeMap != null) {
                            requestDataList(gaodeMap!!.cameraPosition.target.latitude, gaodeMap!!.cameraPosition.target.longitude)
                        }
                    }
                })
        // The first tick comes after 20 s, then one every 20 s. onPause cancels it and onResume
        // starts it again.
        timerUtilRequestList?.startTimer(mContext!!, requestDurationList, requestDurationList)


        // 派单倒计时，派单信息已清空时收起派单布局
        timeUtilDaojishi = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if (pushInfo == null) {
                    cancelPushTime()
                }
            }
        })


        // The TextureMapView must receive onCreate with the saved state before initMap calls
        // getMap. Its later lifecycle calls are forwarded from onResume, onSaveInstanceState and
        // onDestroy.
        mView.findViewById<TextureMapView>(R.id.mapview).onCreate(savedInstanceState)

        // A top margin equal to the status bar height pushes the content below the status bar.
        mView.findViewById<View>(R.id.view_temp).viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext!!), 0, 0)

        // The default toolbar height is 156dp plus the status bar. Order detail overrides it to
        // 64dp just below.
        mView.findViewById<MyToolbar>(R.id.toolbar).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, StringUtil.dp2px(156F) + AppUtil.getStatusHeight(mContext!!))

        // The app bar gets the screen height minus 240dp, and both order modes use minus 360dp,
        // which leaves 120dp more for the page below. Example at density 3 on a 2340 px screen:
        // 2340 − 720 = 1620 px normally, and 2340 − 1080 = 1260 px in order modes.
        var appBarLayoutHeight = AppUtil.getDisplayH() - StringUtil.dp2px(240F)
        // Order detail also hides the relocate button, so only the normal and deal pages can
        // recentre on demand.
        if (isOrderDetail()) {
            mView.findViewById<LinearLayout>(R.id.gonggao_layout).visibility = View.GONE
            mView.findViewById<MyToolbar>(R.id.toolbar).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, StringUtil.dp2px(64F))
            mView.findViewById<ImageButton>(R.id.chongxindingwei_address).visibility = View.GONE
            appBarLayoutHeight = AppUtil.getDisplayH() - StringUtil.dp2px(360F)
        }
        if (isOrderDeal()) {
            mView.findViewById<LinearLayout>(R.id.gonggao_layout).visibility = View.GONE

            appBarLayoutHeight = AppUtil.getDisplayH() - StringUtil.dp2px(360F)
        }
        // Opens the notice list. isFastClick drops rapid repeat taps so that only one activity is
        // launched.
        mView.findViewById<LinearLayout>(R.id.gonggao_info_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                NotifyListActivity.newInstance(mContext)
            }
        })
        mView.findViewById<AppBarLayout>(R.id.appBarLayout).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, appBarLayoutHeight)

        // The map is made 12dp taller than the app bar; viewSetAppbarHeight keeps the same offset.
        mView.findViewById<TextureMapView>(R.id.mapview).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, appBarLayoutHeight + StringUtil.dp2px(12F))

        // isExpand stays true while any range is left. For example, with totalScrollRange 600, an
        // offset of −599 keeps it true and −600 sets it false.
        mView.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                LogUtil.show("=======verticalOffset=====" + verticalOffset + "======\n" +
                        "Math.abs(verticalOffset * 1F) / appBarLayout.totalScrollRange:" + (Math.abs(verticalOffset * 1F) / appBarLayout.totalScrollRange), "offset")

                if (appBarLayout.totalScrollRange - Math.abs(verticalOffset) > 0) {
                    if (!isExpand) {
                        isExpand = true
                        LogUtil.show("展开", "expand")
                    }
                } else {
                    if (isExpand) {
                        isExpand = false
                        LogUtil.show("完全折叠", "expand")
                    }
                }

            }
        })

        ViewUtil.initCoordinatorRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<AppBarLayout>(R.id.appBarLayout), false, false)

        // The icon starts hidden. Its click still refuses to fire while isRunning is true, so a
        // spin in progress blocks a second requestData.
        mView.findViewById<ImageButton>(R.id.refresh_tip_img).visibility = View.GONE
        mView.findViewById<ImageButton>(R.id.refresh_tip_img).setOnClickListener {
            if (AppUtil.isFastClick() || isRunning) {
                return@setOnClickListener
            }
            refreshTipAnimator(it)
            requestData()
        }
        // Pull-to-refresh goes through requestData. In the order modes, or when requests are
        // disallowed, that method ends the refresh with nextInfoCommon.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
            }
        })
        // Sets isRetryLocation and requests a fix, so the next nonzero location moves the camera
        // there at once at MAP_ZOOM_DEFAULT.
        mView.findViewById<ImageButton>(R.id.chongxindingwei_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                isRetryLocation = true
                EventBusUtil.post(RefreshLocation())
            }
        })
        initMap()

    }

    /**
     * A null orderInfo always hides the in-progress bar; otherwise the caller's visibility value
     * is applied. Before the root exists the call returns silently, so a caller must repeat it
     * after init. The click listener is bound again on every call.
     */
    fun initJinxingzhongLayout(visibility: Int, orderInfo: OrderInfoBean?) {
        if (!isInitRoot()) return

        if (orderInfo == null) {
            mView!!.findViewById<LinearLayout>(R.id.dingdan_jinxingzhong_layout).visibility = View.GONE
        } else {
            mView!!.findViewById<LinearLayout>(R.id.dingdan_jinxingzhong_layout).visibility = visibility
        }
        mView!!.findViewById<LinearLayout>(R.id.dingdan_jinxingzhong_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                TingdanActivity2.newInstance(mContext)
            }
        })
    }

    /**
     * Rebuilds the single child page from entryType. The normal and detail types also set
     * isDisallowAutoLocation, so location ticks never pan the camera on those pages. The offscreen
     * limit equals the page count.
     */
    private fun initViewpager() {
        mListFragment.clear()

        if (entryType == ENTRY_TYPE_NORMAL) {
            isDisallowAutoLocation = true
            mListFragment.add(MainGongzuotaiBotFragment.newInstance())
        } else if (entryType == ENTRY_TYPE_ORDER_DETAIL) {
            isDisallowAutoLocation = true
            mListFragment.add(DaijiaDetailFragment.newInstance(orderId))
        } else if (entryType == ENTRY_TYPE_ORDER_DEAL) {
            mListFragment.add(OrderDealFragment.newInstance(orderId, orderPushId, orderType))
        } else if (entryType == ENTRY_TYPE_ORDER_DEAL2) {
            mListFragment.add(OrderDealFragment2.newInstance(orderId, orderPushId, orderType))
        }

        mView!!.findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mListFragment.size
        mAdapterFragment = FragmentAdapter(childFragmentManager, mListFragment)
        mView!!.findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapterFragment

    }

    /**
     * Same test as entryType == ENTRY_TYPE_NORMAL. It gates push polling, the reward checks and
     * the reward timer.
     */
    private fun isFromGongzuotai(): Boolean {
        return entryType == ENTRY_TYPE_NORMAL
    }

    /**
     * True for both deal entry types, matching isOrderDeal.
     */
    private fun isFromOrderDeal(): Boolean {
        return entryType == ENTRY_TYPE_ORDER_DEAL || entryType == ENTRY_TYPE_ORDER_DEAL2
    }

    /**
     * The child page must exist before requestData, which forwards the reload to every page in
     * mListFragment.
     */
    override fun initData() {
        initViewpager()

        requestData()
    }

    /**
     * Fetches page 1 of the notice list and shows the content of its first entry. An empty list,
     * blank content or a failed request hides the row. A user who is not logged in gets the row
     * hidden and no request is sent.
     */
    private fun requestSimpleNotify() {
        if (!mContext!!.isLoginOnly()) {
            mView!!.findViewById<LinearLayout>(R.id.gonggao_info_layout).visibility = View.GONE
            return
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().notifyList(1, null), mContext, this, object : HttpObserver<BasePageInfoBean<NotifyListInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<NotifyListInfoBean>>) {
                val data = t.data
                if (data != null && !data.list.isEmpty()) {
                    val mBean = data.list.get(0)

                    if (!mBean.content.isNullOrEmpty()) {
                        mView!!.findViewById<LinearLayout>(R.id.gonggao_info_layout).visibility = View.VISIBLE
                        mView!!.findViewById<TextViewApp>(R.id.gonggao_text).text = mBean.content
                    } else {
                        mView!!.findViewById<LinearLayout>(R.id.gonggao_info_layout).visibility = View.GONE
                    }
                } else {
                    mView!!.findViewById<LinearLayout>(R.id.gonggao_info_layout).visibility = View.GONE
                }

            }

            override fun error(errorInfo: String?) {
                mView!!.findViewById<LinearLayout>(R.id.gonggao_info_layout).visibility = View.GONE
            }
        })

    }

    /**
     * Does nothing until the root exists. It then refreshes push data at once, replays the last
     * confirmed coordinate when both parts are nonzero, restarts the list timer and, on the normal
     * page, runs the reward check, which in turn arms the reward timer.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        mView!!.findViewById<TextureMapView>(R.id.mapview).onResume()

        requestDataPush()
        if (lastLat != 0.0 && lastLon != 0.0) {
            requestDataList(lastLat, lastLon)
        }
        timerUtilRequestList?.startTimer(mContext!!, requestDurationList, requestDurationList)

        if (isFromGongzuotai()) {
            requestJiangliAction()
        }

    }

    /**
     * Stops the push, reward and list polling and clears the push panel. timerUtilLocation keeps
     * running here; only onDestroy or a map touch-down stops it.
     */
    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) return
        cancelPushTime()
        timerUtilRequest?.cancelTime()
        timerUtilRequestJiangli?.cancelTime()
        timerUtilRequestList?.cancelTime()

    }

    /**
     * The map state is written only when the root, and so the map view, exists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (!isInitRoot()) return
        mView!!.findViewById<TextureMapView>(R.id.mapview).onSaveInstanceState(outState)
    }

    /**
     * Overlays, timers and the spin animator are released before the isInitRoot check because each
     * call is null-safe. The moving marker and the map view exist only once the root was built, so
     * they are released after the check.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeRouteOverLay(mDriveRouteOverlay)
        removeRouteOverLay(mDriveRouteOverlayDriver)
        timerUtilLocation?.cancelTime()
        animator?.cancel()
        timerUtilRequestList?.cancelTime()
        timerUtilRequest?.cancelTime()
        timerUtilRequestJiangli?.cancelTime()
        timeUtilDaojishi?.cancelTime();
        pushInfo = null
        if (!isInitRoot()) return
        if (smoothMarker != null) {
            smoothMarker?.setMoveListener(null)
            smoothMarker?.destroy()
        }

        mView!!.findViewById<TextureMapView>(R.id.mapview).onDestroy()

    }

    /**
     * When true, requestData also clears the person markers and ends the refresh, just as in the
     * order modes.
     */
    private var isDisAllowRequestData = false

    /**
     * Clears the existing person markers at once, whether the flag is being set or cleared.
     */
    fun setDisallowRequestData(isDisAllowRequestData: Boolean = true) {
        this.isDisAllowRequestData = isDisAllowRequestData
        clearOptions()
    }

    /**
     * Each child page reloads from its first page through requestSearchData(true). In the order
     * modes, or when requests are disallowed, the person markers are cleared and nextInfoCommon is
     * called on the refresh layout with page 1. Otherwise this method leaves the refresh layout
     * alone.
     */
    private fun requestData() {
        mListFragment.forEach {
            it.requestSearchData(true)
        }
        if (isOrderDetail() || isOrderDeal() || isDisAllowRequestData) {
            clearOptions()
            BaseRequestUtil.nextInfoCommon(mContext, this, mView!!.findViewById<SmartRefreshLayout>(R.id.srl), 1)
        }
    }

    /**
     * A coordinate with either part exactly 0.0 counts as no position and is skipped. When the
     * user-info request returns data, lat and lon become lastLat and lastLon, which onResume
     * replays. An error leaves the previous values in place.
     */
    private fun requestDataList(lat: Double, lon: Double) {
        if (lat == 0.0 || lon == 0.0) {
            return
        }

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)), mContext, this,
                object : HttpObserver<PersonInfoBean>(mContext) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        if (t.data != null) {
                            lastLat = lat
                            lastLon = lon
                        }
                    }

                    override fun error(errorInfo: String?) {
                    }
                })
    }

    private fun initViewData(data: BasePageInfoBean<PersonInfoBean>) {
        val isFirstPage = data.pageNum <= 1
        // 处理数据是否已经全部加载完毕
        isLastPage = data.isIsLastPage
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
        if (isFirstPage) {
            mList.clear()
        }
        mList.addAll(data.list)
        if (isFirstPage) {
            addMarker(mList, true)
        } else {
            addMarker(data.list, false)
        }
    }

    /**
     * On each fix with a nonzero latitude, three independent steps run in order: the first-fix
     * geocode, the relocate jump and the timer-driven animation. A latitude of 0.0 counts as no
     * fix and leaves every flag set for the next event. The geocode tag is the child page's
     * hashCode plus "init" (for example 12345 gives "12345init"), and it is copied into the
     * SearchAddressEvent's eventType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation) {
        if (!isInitRoot()) return

        if (event.latitude != 0.0) {
            addMarkerLocation(event.latitude, event.longitude)
            if (!mListFragment.isEmpty()) {

                val fragmentTemp = mListFragment[0]
                if (isFirstInit && !fragmentTemp.isDisallowGeoLocation()) {
                    isFirstInit = false
                    geoCoderLocation("" + fragmentTemp.hashCode() + "init")
                }
            }
        }

        // Uses moveCamera rather than animateCamera, so the relocate button jumps straight to the
        // fix.
        if (isRetryLocation && event.latitude != 0.0) {
            isRetryLocation = false
            if (gaodeMap != null) {
                gaodeMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(event.latitude, event.longitude), MAP_ZOOM_DEFAULT))
            }
        }

        if (isAutoLocation && event.latitude != 0.0) {
            // Returning here leaves isAutoLocation set. Because this is the last step of the
            // handler, a disallowed page simply ignores timer-driven fixes.
            if (isDisallowAutoLocation) {
                return
            }
            isAutoLocation = false
            if (!mListFragment.isEmpty()) {

                val fragmentTemp = mListFragment[0]
                if (!fragmentTemp.isDisallowGeoLocation()) {
                    if (gaodeMap != null) {
                        gaodeMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(event.latitude, event.longitude), MAP_ZOOM_DEFAULT), 1000, null)
                    }
                } else {
                    // When the child page disallows geolocation, the location timer is stopped so
                    // ticks stop asking for fixes. The next map touch-up restarts it.
                    timerUtilLocation?.cancelTime()
                }
            }
        }

    }

    /**
     * Set by initViewpager for the normal and detail types and by setIsDisAllowAutoLocation. While
     * it is true, timer ticks never move the camera.
     */
    private var isDisallowAutoLocation = false

    fun setIsDisAllowAutoLocation(isDisAllowAutoLocation: Boolean) {
        this.isDisallowAutoLocation = isDisAllowAutoLocation
    }

    /**
     * The last coordinate confirmed by requestDataList. 0.0 means none yet and suppresses the
     * replay in onResume.
     */
    private var lastLat = 0.0
    private var lastLon = 0.0

    private fun clearOptionsPinche() {
        mListMarkerPinche.forEach {
            it.remove()
        }
        mListMarkerPinche.clear()
    }

    private fun addMarkerPinche(list: ArrayList<PersonInfoBean>) {
        clearOptionsPinche()
        if (list.isEmpty()) {
            return
        }
        val listOption = ArrayList<MarkerOptions>()
        for (i in list.indices) {
            val bean = list[i]
            if (bean.lat != 0.0 && bean.lon != 0.0) {
                val latlng = LatLng(bean.lat, bean.lon)

                val title = if (bean.address.isNullOrEmpty()) {
                    bean.nickname
                } else {
                    bean.address
                }
                val bitmapDescriptor = getMarkerBitmapDescriptor(R.drawable.dt_xzwz, title, entry_type_text_img_show, bean)
                if (bitmapDescriptor != null) {
                    val bundle = Bundle()
                    bundle.putInt("type", 1)
                    bundle.putInt("objectId", bean.id)
                    listOption.add(
                            MarkerOptions()
                                    .position(latlng).icon(bitmapDescriptor)
                    )

                }
            }
        }

        if (!listOption.isNullOrEmpty()) {
            val options = gaodeMap?.addMarkers(listOption, false)
            if (options != null) {
                mListMarkerPinche.addAll(options)
            }
        }
    }

    /**
     * Display modes for getMarkerView: 0 shows the icon only, 1 the text only, and 2 both.
     */
    private val entry_type_text = 1
    private var entry_type_img = 0
    private val entry_type_text_img_show = 2

    /**
     * Builds the marker view with getMarkerView, renders it to a bitmap and wraps it for AMap. It
     * returns null when rendering gives no bitmap, so MarkerOptions.icon and the overlay setters
     * may receive null.
     */
    private fun getMarkerBitmapDescriptor(resId: Int, title: String?, entry_type: Int, bean: PersonInfoBean? = null, isNeedRotate: Boolean = false, bearing: Float = 0F): BitmapDescriptor? {
        var bitmapDescriptor: BitmapDescriptor? = null
        val marker = getMarkerView(resId, title, entry_type, bean, isNeedRotate, bearing)
        val temp = AppUtil.loadBitmapFromView(marker)
        if (temp != null) {
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(temp)
        }
        return bitmapDescriptor
    }

    /**
     * Colours come from the bean's bgResource and tipColor when they are nonzero; otherwise, or
     * with no bean, the main-colour background and white text are used. The text shows only in
     * modes 1 and 2 and only for a non-empty title, and the image shows in modes 0 and 2. Example:
     * mode 2 with an empty title shows the image alone.
     */
    private fun getMarkerView(resId: Int, title: String?, entry_type: Int, bean: PersonInfoBean?, isNeedRotate: Boolean, bearing: Float): View {
        val marker = mContext!!.layoutInflater.inflate(R.layout.main_map_item_marker, null)
        marker.findViewById<ImageView>(R.id.map_marker_img).setImageResource(resId)
        marker.findViewById<TextViewApp>(R.id.map_marker_text).text = title
        if (bean != null) {
            if (bean.bgResource != 0) {
                marker.findViewById<TextViewApp>(R.id.map_marker_text).setBackgroundResource(bean.bgResource)
            } else {
                marker.findViewById<TextViewApp>(R.id.map_marker_text).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
            }

            if (bean.tipColor != 0) {
                marker.findViewById<TextViewApp>(R.id.map_marker_text).setTextColor(resources.getColor(bean.tipColor))
            } else {
                marker.findViewById<TextViewApp>(R.id.map_marker_text).setTextColor(resources.getColor(R.color.white))
            }

        } else {
            marker.findViewById<TextViewApp>(R.id.map_marker_text).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
            marker.findViewById<TextViewApp>(R.id.map_marker_text).setTextColor(resources.getColor(R.color.white))
        }

        marker.findViewById<TextViewApp>(R.id.map_marker_text).visibility = if (entry_type == entry_type_text || entry_type == entry_type_text_img_show)
            if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        else
            View.GONE
        marker.findViewById<ImageView>(R.id.map_marker_img).visibility = if (entry_type == entry_type_img || entry_type == entry_type_text_img_show)
            View.VISIBLE
        else
            View.GONE
        return marker
    }

    private fun getMarkerBitmap(resId: Int, title: String?, entry_type: Int, bean: PersonInfoBean? = null, isNeedRotate: Boolean = false, bearing: Float = 0F): Bitmap? {
        val marker = getMarkerView(resId, title, entry_type, bean, isNeedRotate, bearing)
        return AppUtil.loadBitmapFromView(marker)
    }

    private fun getImageTipResource(bean: PersonInfoBean): Int {
        return if (mContext!!.getJiedanSetting() == 2) {
            R.drawable.map_ride
        } else {
            R.drawable.map_car
        }

    }

    /**
     * Null until initMap runs. Most callers use ?., so marker and camera calls made before then
     * are dropped without error.
     */
    private var gaodeMap: AMap? = null
    private var mDriveRouteOverlay: DrivingRouteOverlay? = null     // 地图招车
    private var mDriveRouteOverlayDriver: DrivingRouteOverlay? = null     // 司机行车轨迹
    /**
     * Each set call removes and re-adds these rather than moving them. Both sit at zIndex 2, and
     * drawing a passenger route removes both.
     */
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null

    /**
     * True only for order types 1, 2 and 3, and false with no orderInfo. startMove uses it to pick
     * the moving-marker icon.
     */
    private fun isDaijiadan(): Boolean {
        return if (orderInfo == null) {
            false
        } else (orderInfo!!.type == 2 || orderInfo!!.type == 3 || orderInfo!!.type == 1)
    }

    private fun isOrderDetail(): Boolean {
        return entryType == ENTRY_TYPE_ORDER_DETAIL
    }

    private fun isOrderDeal(): Boolean {
        return entryType == ENTRY_TYPE_ORDER_DEAL || entryType == ENTRY_TYPE_ORDER_DEAL2
    }

    /**
     * Person markers on the map. clearOptions removes each one from the map and then empties the
     * list, so a second call does nothing.
     */
    private val markers = ArrayList<Marker>()
    private fun clearOptions() {
        markers.forEach {
            it.remove()
        }
        markers.clear()
    }

    private fun addMarker(list: ArrayList<PersonInfoBean>, isClearMarker: Boolean) {
        if (isOrderDetail() || isOrderDeal()) {
            return
        }
        if (isClearMarker) {
            clearOptions()
        }
        if (list.isEmpty()) {
            return
        }
        val listOption = ArrayList<MarkerOptions>()
        val listBean = ArrayList<PersonInfoBean>()
        for (i in list.indices) {
            val bean = list[i]
            if (bean.lat != 0.0 && bean.lon != 0.0) {
                val latlng = LatLng(bean.lat, bean.lon)

                val resIdTip = getImageTipResource(bean)
                val title = bean.name ?: ""
                val bitmapDescriptor = getMarkerBitmapDescriptor(resIdTip, title, entry_type_text_img_show, bean, mContext!!.getJiedanSetting() != 2, bean.bearing)
                if (bitmapDescriptor != null) {
                    val bundle = Bundle()
                    bundle.putInt("type", 1)
                    bundle.putInt("objectId", bean.id)
                    listOption.add(
                            MarkerOptions()
                                    .position(latlng).icon(bitmapDescriptor)
                    )
                    listBean.add(bean)

                }
            }
        }

        if (!listOption.isNullOrEmpty()) {
            val options = gaodeMap?.addMarkers(listOption, false)
            if (options != null) {
                // Each marker carries its bean, which the marker click reads.
                options.forEachIndexed { index, marker -> marker.`object` = listBean[index] }
                // The markers are kept so that clearOptions can remove them on the next first-page
                // load or when requests are disallowed.
                markers.addAll(options)
            }
        }
    }

    /**
     * Configures the map before any listener is attached and calls showLocation last, so the
     * location style goes onto a fully set-up map. Rotation gestures are off while scroll and zoom
     * stay on.
     */
    private fun initMap() {

        gaodeMap = mView!!.findViewById<TextureMapView>(R.id.mapview).getMap()
        gaodeMap?.mapType = 5
        gaodeMap?.isTrafficEnabled = false // 显示实时交通状况

        gaodeMap?.uiSettings?.isCompassEnabled = false // 不显示指南针
        gaodeMap?.uiSettings?.isScrollGesturesEnabled = true // 允许移动
        gaodeMap?.uiSettings?.isZoomGesturesEnabled = true // 设置是否可以通过手势改变缩放级别。
        gaodeMap?.uiSettings?.isRotateGesturesEnabled = false // 不允许旋转
        gaodeMap?.uiSettings?.setAllGesturesEnabled(true) // 设置是否允许所有手势

        gaodeMap?.uiSettings?.isZoomControlsEnabled = false // 设置是否显示默认的缩放按钮。
        gaodeMap?.uiSettings?.logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_LEFT // logo在左下角
        gaodeMap?.uiSettings?.setLogoLeftMargin(AppUtil.getDisplayW())

        LogUtil.show("gaodeMap.maxZoomLevel:" + gaodeMap!!.maxZoomLevel + "======gaodeMap.minZoomLevel：" + gaodeMap!!.minZoomLevel, "mapView")

        // ACTION_DOWN stops the parent scrolling view from taking the gesture and pauses the
        // location timer while the user drags. UP or CANCEL give the gesture back to the parent
        // and restart the timer with a fresh full delay.
        gaodeMap?.setOnMapTouchListener(object : AMap.OnMapTouchListener {
            override fun onTouch(event: MotionEvent) {
                LogUtil.show("setOnMapTouchListener:" + MotionEvent.actionToString(event.action), "mapView")
                if (event.action == MotionEvent.ACTION_DOWN) {
                    mView!!.findViewById<TextureMapView>(R.id.mapview).parent.requestDisallowInterceptTouchEvent(true)
                    timerUtilLocation?.cancelTime()
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    mView!!.findViewById<TextureMapView>(R.id.mapview).parent.requestDisallowInterceptTouchEvent(false)
                    timerUtilLocation?.startTimer(mContext!!, requestLocationDuration, requestLocationDuration)
                }
            }

        })

        gaodeMap?.moveCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM_DEFAULT))

        // Only the finish matters. On the normal page a finished move sends the new centre to
        // requestDataList, except after zoomToSpanMarker, which sets isZoomToSpanMarker so that
        // its own animation is skipped. Every finish then clears the flag.
        gaodeMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {


            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {

                if (!isZoomToSpanMarker && entryType == ENTRY_TYPE_NORMAL && cameraPosition != null) {

                    requestDataList(cameraPosition.target.latitude, cameraPosition.target.longitude)
                    LogUtil.show("startJumpAnimation========onCameraChangeFinish:cameraPosition.zoom:" + cameraPosition.zoom + "===", "mapView")
                }
                LogUtil.show("onCameraChangeFinish======onCameraChangeFinish:cameraPosition.zoom:" + cameraPosition?.zoom + "===", "mapView")

                isZoomToSpanMarker = false
            }
        })

        gaodeMap?.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker?): View? {
                return null
            }

            override fun getInfoContents(marker: Marker?): View? {
                return null
            }
        })

        // Consumes every click, because it returns true. Only a marker whose object is a
        // PersonInfoBean with a non-empty orderId opens OrderDealActivity, and the host activity
        // is then finished.
        gaodeMap?.addOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                if (marker != null) {
                    val mObject = marker.`object`
                    if (mObject != null && mObject is PersonInfoBean) {
                        val bean = mObject
                        if (!bean.orderId.isNullOrEmpty()) {
                            OrderDealActivity.newInstance(mContext!!, bean.orderId ?: "", null, null, "", 0, 4)
                            mContext!!.finish()
                        }
                    }

                }
                return true
            }
        })

        // Once the map has loaded, the current centre goes to requestDataList, so lastLat and
        // lastLon are set without waiting for the first timer tick.
        gaodeMap!!.addOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                addMarkerInScreenCenter()
                requestDataList(gaodeMap!!.cameraPosition.target.latitude, gaodeMap!!.cameraPosition.target.longitude)
            }

        })
        showLocation()

    }

    /**
     * Starts from the stored coordinate when its latitude is nonzero, then turns on the location
     * layer with a transparent accuracy circle and a custom icon. On the normal page it also
     * requests a fix with isRetryLocation set, so eventInfo jumps to it. Finally it arms the
     * location timer.
     */
    private fun showLocation() {
        if (mContext!!.getLatitude() != 0.0) {
            if (gaodeMap != null) {
                gaodeMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mContext!!.getLatitude(), mContext!!.getLongitude()), MAP_ZOOM_DEFAULT))
            }
        }
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(5)// 连续定位、蓝点不会移动到地图中心点，定位点依照设备方向旋转，并且蓝点会跟随设备移动。
        myLocationStyle.strokeWidth(0F)// 设置圆形的边框粗细
        myLocationStyle.strokeColor(resources.getColor(R.color.transparent))// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(resources.getColor(R.color.transparent))// 设置圆形的填充颜色
        // Mode entry_type_img renders the icon without text, so the empty title has no effect.
        myLocationStyle.myLocationIcon(getMarkerBitmapDescriptor(R.drawable.dt_w, "", entry_type_img, null))
        myLocationStyle.showMyLocation(true)

        gaodeMap?.myLocationStyle = myLocationStyle//设置定位蓝点的Style
        gaodeMap?.isMyLocationEnabled = true // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

        if (entryType == ENTRY_TYPE_NORMAL) {
            isRetryLocation = true
            EventBusUtil.post(RefreshLocation())
        }
        timerUtilLocation?.startTimer(mContext!!, requestLocationDuration, requestLocationDuration)
    }

    /**
     * A shared list that each marker or span call clears and refills before passing it to
     * zoomToSpanMarker.
     */
    private val pointList = ArrayList<LatLng>()
    /**
     * On the normal page a start marker alone makes the camera animate to it at the default zoom,
     * while start and end together are both fitted into view. On other pages the call does nothing
     * when gaodeMap is null, and the camera moves only when both markers exist. Example: the first
     * call with no end marker leaves one point, so the camera animates to the start.
     */
    fun setMapMarkerStart(lat: Double, lon: Double) {
        if (entryType == ENTRY_TYPE_NORMAL) {
            pointList.clear()
            if (startMarker != null) {
                startMarker!!.remove()
            }
            startMarker = gaodeMap?.addMarker(MarkerOptions().anchor(0.5f, 0.5f)
                    .position(LatLng(lat, lon))
                    .icon(getMarkerBitmapDescriptor(R.drawable.dt_qd, "", entry_type_img, null)))
            startMarker?.setZIndex(2F)
            if (startMarker != null) {
                pointList.add(startMarker!!.position)
            }
            if (endMarker != null) {
                pointList.add(endMarker!!.position)
            }
            if (pointList.size > 1) {
                zoomToSpanMarker(pointList)
            } else {
                if (gaodeMap != null) {
                    gaodeMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), MAP_ZOOM_DEFAULT), 1000, null)
                }
            }
        } else {
            if (gaodeMap != null) {
                if (startMarker != null) {
                    startMarker!!.remove()
                }
                startMarker = gaodeMap?.addMarker(MarkerOptions().anchor(0.5f, 0.5f)
                        .position(LatLng(lat, lon))
                        .icon(getMarkerBitmapDescriptor(R.drawable.dt_qd, "", entry_type_img, null)))
                startMarker?.setZIndex(2F)
                pointList.clear()
                if (startMarker != null) {
                    pointList.add(startMarker!!.position)
                }
                if (endMarker != null) {
                    pointList.add(endMarker!!.position)
                }
                if (pointList.size > 1) {
                    zoomToSpanMarker(pointList)
                }
            }
        }

    }

    /**
     * On the normal page the span pairs the end marker with the current camera centre rather than
     * the start marker, so the fit depends on where the camera happens to be. Other pages fit the
     * start and end markers, and only when both exist.
     */
    fun setMapMarkerEnd(lat: Double, lon: Double) {
        if (gaodeMap != null) {
            if (endMarker != null) {
                endMarker!!.remove()
            }
            endMarker = gaodeMap?.addMarker(MarkerOptions().anchor(0.5f, 0.5f)
                    .position(LatLng(lat, lon))
                    .icon(getMarkerBitmapDescriptor(R.drawable.dt_zd, "", entry_type_img, null)))
            endMarker?.setZIndex(2F)
            if (entryType == ENTRY_TYPE_NORMAL) {
                pointList.clear()
                pointList.add(gaodeMap!!.cameraPosition.target)
                if (endMarker != null) {
                    pointList.add(endMarker!!.position)
                }
                if (pointList.size > 1) {
                    zoomToSpanMarker(pointList)
                }
            } else {
                pointList.clear()
                if (startMarker != null) {
                    pointList.add(startMarker!!.position)
                }
                if (endMarker != null) {
                    pointList.add(endMarker!!.position)
                }
                if (pointList.size > 1) {
                    zoomToSpanMarker(pointList)
                }
            }
        }

    }

    private var isZoomToSpanMarker = false
    /**
     * Needs at least two points. It sets isZoomToSpanMarker so that onCameraChangeFinish ignores
     * the resulting move instead of calling requestDataList. The bounds get 100 of padding and the
     * animation runs for 1000 ms.
     */
    private fun zoomToSpanMarker(pointList: ArrayList<LatLng>) {
        if (pointList.size > 1) {
            isZoomToSpanMarker = true
            val bounds = getLatLngBounds(pointList)
            if (gaodeMap != null) {
                gaodeMap?.animateCamera(CameraUpdateFactory
                        .newLatLngBounds(bounds, 100), 1000, null)
            }

        }

    }

    /**
     * Builds the smallest bounds that contain every point in the list.
     */
    private fun getLatLngBounds(pointList: ArrayList<LatLng>): LatLngBounds {
        val builder = LatLngBounds.builder()
        for (point in pointList) {
            builder.include(point)
        }
        return builder.build()
    }

    /**
     * The geocoder and its listener are created on the first call and reused, so later calls only
     * change the listener's tag. searchLatlonPoint keeps the last stored position, so a call made
     * while the stored latitude is 0.0 reuses the previous point, and with no point at all nothing
     * is requested.
     */
    private var geocoder: GeocodeSearch? = null
    private var geoListener: GeoListener? = null
    private var searchLatlonPoint: LatLonPoint? = null
    fun geoCoderLocation(eventType: String) {
        if (geocoder == null) {
            geocoder = GeocodeSearch(mContext)
            geoListener = GeoListener(this, eventType)
            geocoder?.setOnGeocodeSearchListener(geoListener)
        }
        geoListener?.eventType = eventType

        if (mContext!!.getLatitude() != 0.0) {
            searchLatlonPoint = LatLonPoint(mContext!!.getLatitude(), mContext!!.getLongitude())
        }
        if (searchLatlonPoint != null) {
            val regeocodeQuery = RegeocodeQuery(searchLatlonPoint, 1000F, GeocodeSearch.AMAP)// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
            geocoder?.getFromLocationAsyn(regeocodeQuery)// 设置异步逆地理编码请求
        }
    }

    /**
     * Holds the fragment weakly so that a pending SDK callback does not keep it alive; a result
     * that arrives after the fragment is gone is dropped. eventType is read when the result
     * arrives, so a new tag set between request and response applies to the earlier request too.
     */
    private class GeoListener(fragment: MainFragment, var eventType: String) : GeocodeSearch.OnGeocodeSearchListener {

        val weakReference: WeakReference<MainFragment>

        init {
            this.weakReference = WeakReference(fragment)
        }

        override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, code: Int) {
            val fragment = weakReference.get()
            if (fragment != null) {
                if (code == AMapException.CODE_AMAP_SUCCESS) {
                    if (regeocodeResult != null && regeocodeResult.regeocodeAddress != null) {
                        val address = regeocodeResult.regeocodeAddress.formatAddress // 逆转地里编码不是每次都可以得到对应地图上的opi
                        LogUtil.show("逆地理编码成功====address:" + address, "mapview")
                        // A successful reverse geocode with a non-empty formatted address passes
                        // that address, under the same tag, to poiSearch. That turns the text back
                        // into a POI with province, city and coordinates.
                        if (!address.isNullOrEmpty()) {
                            fragment.poiSearch(address, eventType)
                        }
                    }
                } else {
                    LogUtil.show("逆地理编码失败", "mapview")
                }


            }
        }

        override fun onGeocodeSearched(geocodeResult: GeocodeResult?, code: Int) {
        }
    }

    /**
     * Copies the POI's province, city, area name, title, coordinates, snippet and the tag into a
     * SearchAddressEvent on the default bus. A null POI posts nothing.
     */
    private fun initViewDataAddress(poiItem: PoiItem?, eventType: String) {
        if (poiItem != null) {
            EventBus.getDefault().post(SearchAddressEvent().apply {
                this.addressProvince = poiItem.provinceName
                this.addressCity = poiItem.cityName
                this.addressArea = poiItem.adName
                this.addressName = poiItem.title
                this.longitude = poiItem.latLonPoint.longitude
                this.latitude = poiItem.latLonPoint.latitude

                this.address = poiItem.snippet
                this.eventType = eventType
            })
        }

    }

    /**
     * Searches the formatted address as a keyword inside the stored city, with at most 10 results
     * on page 0. The listener uses only the first result.
     */
    private fun poiSearch(keyword: String, eventType: String) {
        val query = PoiSearch.Query(keyword, "", mContext!!.getCityLocation())// keyWord表示搜索字符串，cityCode表示城市id
        query.pageSize = 10// 设置每页最多返回多少条poiitem
        query.pageNum = 0// 设置查询页码

        val poiSearch = PoiSearch(mContext, query)
        poiSearch.setOnPoiSearchListener(PoiSearchResultListener(this, eventType))
        poiSearch.searchPOIAsyn()// 异步搜索
    }

    /**
     * Holds the fragment weakly, like GeoListener. It acts only on a success code with a non-empty
     * POI list.
     */
    private class PoiSearchResultListener(fragment: MainFragment, val eventType: String) : PoiSearch.OnPoiSearchListener {
        private val weakReference: WeakReference<MainFragment>

        init {
            this.weakReference = WeakReference(fragment)
        }

        override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
            val fragment = weakReference.get()
            if (fragment != null) {
                if (poiResult != null) {
                    if (AMapException.CODE_AMAP_SUCCESS == rCode) {
                        val poiList = poiResult.pois

                        if (!poiList.isNullOrEmpty()) {
                            fragment.initViewDataAddress(poiList[0], eventType)
                        }
                    }
                }

            }
        }

        override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {}
    }

    fun refreshMarkerTitle(title: String) {
        startMarker?.setIcon(getMarkerBitmapDescriptor(R.drawable.dt_qd, title, entry_type_img, null))
    }

    private var orderInfo: OrderInfoBean? = null

    /**
     * Read by isDaijiadan and by the passenger-route callback, which builds the carpool stop
     * markers. Set it before initDriverRoute so that the route drawing sees the current order.
     */
    fun setOrderInfo(orderInfo: OrderInfoBean?) {
        this.orderInfo = orderInfo
    }

    /**
     * Keeps three independent RouteSearch and listener pairs: the driver track, figures only, and
     * the drawn passenger route. isDriver is checked first, then isOnlyGetDriveRoute. Each pair is
     * created on first use and reused, and its listener fields are overwritten before every query,
     * so a result still pending from an earlier query is handled with the newest addresses and
     * flags. Each query asks for a single default-mode drive between the two coordinates and runs
     * asynchronously.
     */
    fun initDriverRoute(startAddress: SearchAddressEvent, endAddress: SearchAddressEvent, isDriver: Boolean = false, isZoomToSpan: Boolean = true, isOnlyGetDriveRoute: Boolean = false) {
        if (isDriver) {
            if (mRouteSearchDriver == null || mRouteSearchListenerDriver == null) {
                mRouteSearchDriver = RouteSearch(mContext)
                mRouteSearchListenerDriver = MyRouteSearchListener(this, startAddress, endAddress, isDriver, isZoomToSpan, isOnlyGetDriveRoute)
                mRouteSearchDriver?.setRouteSearchListener(mRouteSearchListenerDriver)
            }
            mRouteSearchListenerDriver?.startAddress = startAddress
            mRouteSearchListenerDriver?.endAddress = endAddress
            mRouteSearchListenerDriver?.isDriver = isDriver
            mRouteSearchListenerDriver?.isZoomToSpan = isZoomToSpan
            mRouteSearchListenerDriver?.isOnlyGetDriveRoute = isOnlyGetDriveRoute
            val fromAndTo = RouteSearch.FromAndTo(LatLonPoint(startAddress.latitude, startAddress.longitude), LatLonPoint(endAddress.latitude, endAddress.longitude))
            val query = RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, "")// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearchDriver?.calculateDriveRouteAsyn(query)// 异步路径规划驾车模式查询
        } else {
            if (isOnlyGetDriveRoute) {
                if (mRouteSearchOnly == null || mRouteSearchListenerOnly == null) {
                    mRouteSearchOnly = RouteSearch(mContext)
                    mRouteSearchListenerOnly = MyRouteSearchListener(this, startAddress, endAddress, isDriver, isZoomToSpan, isOnlyGetDriveRoute)
                    mRouteSearchOnly?.setRouteSearchListener(mRouteSearchListenerOnly)
                }
                mRouteSearchListenerOnly?.startAddress = startAddress
                mRouteSearchListenerOnly?.endAddress = endAddress
                mRouteSearchListenerOnly?.isDriver = isDriver
                mRouteSearchListenerOnly?.isZoomToSpan = isZoomToSpan
                mRouteSearchListenerOnly?.isOnlyGetDriveRoute = isOnlyGetDriveRoute
                val fromAndTo = RouteSearch.FromAndTo(LatLonPoint(startAddress.latitude, startAddress.longitude), LatLonPoint(endAddress.latitude, endAddress.longitude))
                val query = RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, "")// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                mRouteSearchOnly?.calculateDriveRouteAsyn(query)// 异步路径规划驾车模式查询
            } else {
                if (mRouteSearch == null || mRouteSearchListener == null) {
                    mRouteSearch = RouteSearch(mContext)
                    mRouteSearchListener = MyRouteSearchListener(this, startAddress, endAddress, isDriver, isZoomToSpan, isOnlyGetDriveRoute)
                    mRouteSearch?.setRouteSearchListener(mRouteSearchListener)
                }
                mRouteSearchListener?.startAddress = startAddress
                mRouteSearchListener?.endAddress = endAddress
                mRouteSearchListener?.isDriver = isDriver
                mRouteSearchListener?.isZoomToSpan = isZoomToSpan
                mRouteSearchListener?.isOnlyGetDriveRoute = isOnlyGetDriveRoute
                val fromAndTo = RouteSearch.FromAndTo(LatLonPoint(startAddress.latitude, startAddress.longitude), LatLonPoint(endAddress.latitude, endAddress.longitude))
                val query = RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, "")// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                mRouteSearch?.calculateDriveRouteAsyn(query)// 异步路径规划驾车模式查询
            }
        }


    }

    /**
     * The latest result for each pair. The overlays take their start and target positions from
     * these results.
     */
    private var mDriveRouteResultDriver: DriveRouteResult? = null // 驾车模式查询结果
    private var mRouteSearchListenerDriver: MyRouteSearchListener? = null
    private var mRouteSearchDriver: RouteSearch? = null

    private var mDriveRouteResult: DriveRouteResult? = null // 驾车模式查询结果
    private var mRouteSearchListener: MyRouteSearchListener? = null
    private var mRouteSearch: RouteSearch? = null

    private var mRouteSearchListenerOnly: MyRouteSearchListener? = null
    private var mRouteSearchOnly: RouteSearch? = null


    /**
     * Hands drive results back to the fragment through a weak reference, and only paths[0] of a
     * result is used. The var fields are reassigned by initDriverRoute before each query.
     */
    class MyRouteSearchListener(fragment: MainFragment,
                                var startAddress: SearchAddressEvent,
                                var endAddress: SearchAddressEvent,
                                var isDriver: Boolean,
                                var isZoomToSpan: Boolean,
                                var isOnlyGetDriveRoute: Boolean) : RouteSearch.OnRouteSearchListener {
        private val weakReference: WeakReference<MainFragment>

        init {
            this.weakReference = WeakReference(fragment)
        }


        /**
         * Nothing is drawn unless the code is success and at least one path exists; every other
         * case only logs.
         */
        override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
            val fragment = weakReference.get()
            if (fragment != null) {
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.paths != null) {
                        if (result.paths.size > 0) {
                            // The driver branch swaps the old driver overlay for a new one with
                            // the driver texture and no extra stops. With isZoomToSpan it fits the
                            // route and loads the path into the moving marker with isStartMove
                            // false, so the motion waits for startMove().
                            if (isDriver) {
                                fragment.mDriveRouteResultDriver = result
                                val drivePath = fragment.mDriveRouteResultDriver!!.paths[0]
                                if (drivePath == null) {
                                    LogUtil.show("路径规划异常：$errorCode")
                                    return
                                }
                                LogUtil.show("drivePath.distance:" + drivePath.distance + "  drivePath.duration:" + drivePath.duration)

                                fragment.mDriveRouteOverlayDriver?.removeFromMap()
                                fragment.mDriveRouteOverlayDriver = DrivingRouteOverlay(
                                        fragment.mContext!!, fragment.gaodeMap, drivePath,
                                        fragment.mDriveRouteResultDriver!!.startPos,
                                        fragment.mDriveRouteResultDriver!!.targetPos, null)
                                fragment.mDriveRouteOverlayDriver?.setPolylineBitmap(BitmapDescriptorFactory.fromResource(R.drawable.map_cus_texture_driver))
                                fragment.mDriveRouteOverlayDriver?.setNodeIconVisibility(false)//设置节点marker是否显示
                                fragment.mDriveRouteOverlayDriver?.setIsColorfulline(true)//是否用颜色展示交通拥堵情况
                                fragment.mDriveRouteOverlayDriver?.addToMap()
                                if (isZoomToSpan) {
                                    fragment.mDriveRouteOverlayDriver?.zoomToSpan()
                                    fragment.startMove(drivePath.polyline, drivePath.distance, drivePath.duration, false)
                                }


                            } else {
                                val drivePath = result.paths[0]
                                if (drivePath == null) {
                                    LogUtil.show("路径规划异常：$errorCode")
                                    return
                                }
                                LogUtil.show("drivePath.distance:" + drivePath.distance + "  drivePath.duration:" + drivePath.duration)

                                // The figures go to the child order page: to the Driver setters
                                // for a figures-only request and to the plain setters otherwise.
                                // Any other kind of child page does not receive them.
                                if (!fragment.mListFragment.isNullOrEmpty()) {
                                    val fragmentTemp = fragment.mListFragment[0]
                                    if (fragmentTemp is OrderDealFragment) {
                                        if (isOnlyGetDriveRoute) {
                                            fragmentTemp.setDistanceAndTimeDriver(drivePath.distance.toInt(), drivePath.duration.toInt())
                                        } else {
                                            fragmentTemp.setDistanceAndTime(drivePath.distance.toInt(), drivePath.duration.toInt())
                                        }
                                    } else if (fragmentTemp is OrderDealFragment2) {
                                        if (isOnlyGetDriveRoute) {
                                            fragmentTemp.setDistanceAndTimeDriver(drivePath.distance.toInt(), drivePath.duration.toInt())
                                        } else {
                                            fragmentTemp.setDistanceAndTime(drivePath.distance.toInt(), drivePath.duration.toInt())
                                        }
                                    }
                                }

                                // A figures-only request stops here and leaves markers and
                                // overlays untouched.
                                if (isOnlyGetDriveRoute) return
                                fragment.mDriveRouteResult = result
                                // The overlay draws its own start and end icons, so the standalone
                                // start and end markers are removed.
                                fragment.startMarker?.remove()
                                fragment.endMarker?.remove()

                                fragment.mDriveRouteOverlay?.removeFromMap()
                                val listPoint = ArrayList<PersonInfoBean>()
                                if (fragment.orderInfo != null) {
                                    // For a type 4 order with carpool entries, each other order (a
                                    // different id) adds a start stop and, when its end is
                                    // nonzero, an end stop. The label number is size / 2 + 2,
                                    // taken before the start stop is added. With ends present, the
                                    // first other passenger gets 2 (size 0) and the next gets 3
                                    // (size 2).
                                    if (fragment.orderInfo!!.type == 4 && fragment.orderInfo!!.carpoolOrderInfo.isNotEmpty()) {
                                        val id = fragment.orderInfo!!.id
                                        for (i in fragment.orderInfo!!.carpoolOrderInfo.indices) {
                                            val bean = fragment.orderInfo!!.carpoolOrderInfo[i]
                                            if (!bean.orderId.isNullOrEmpty() && bean.orderId != id) {
                                                val size = listPoint.size
                                                val bean1 = PersonInfoBean()
                                                bean1.lat = bean.orderDetail.startLat
                                                bean1.lon = bean.orderDetail.startLon

                                                val title = if (bean.userInfo.name.isNullOrEmpty()) {
                                                    bean.userInfo.nickname
                                                } else {
                                                    bean.userInfo.name
                                                }

                                                val phone = if (bean.userInfo.phone.isNullOrEmpty()) {
                                                    bean.userInfo.account
                                                } else {
                                                    bean.userInfo.phone
                                                }
                                                bean1.address = "乘客${size / 2 + 2} 点击查看"
                                                bean1.orderId = bean.orderId
                                                bean1.isStart = 1
                                                listPoint.add(bean1)

                                                if (bean.orderDetail.endLat != 0.0 && bean.orderDetail.endLon != 0.0) {
                                                    val bean2 = PersonInfoBean()
                                                    bean2.lat = bean.orderDetail.endLat
                                                    bean2.lon = bean.orderDetail.endLon
                                                    bean2.isStart = 0
                                                    bean2.address = "乘客${size / 2 + 2} 点击查看"
                                                    bean2.orderId = bean.orderId
                                                    listPoint.add(bean2)

                                                }

                                            }
                                        }
                                    }
                                }

                                fragment.mDriveRouteOverlay = DrivingRouteOverlay(
                                        fragment.mContext!!, fragment.gaodeMap, drivePath,
                                        fragment.mDriveRouteResult!!.startPos,
                                        fragment.mDriveRouteResult!!.targetPos, listPoint)
                                // Stop markers carrying a PersonInfoBean with an orderId open
                                // OrderDealActivity. Unlike the map-level marker click, this path
                                // does not finish the host activity.
                                fragment.mDriveRouteOverlay?.setDrivingRouteListener(object : DrivingRouteOverlay.DrivingRouteListener {
                                    override fun onMarkerClick(marker: Marker?) {
                                        val info = marker?.`object`
                                        if (info is PersonInfoBean && !info.orderId.isNullOrEmpty()) {
                                            OrderDealActivity.newInstance(fragment.mContext!!, info.orderId ?: "", null, null, "", 0, 4)
                                        }
                                    }
                                })

                                // The start label falls back to a fixed text when addressName is
                                // empty. The end label falls back to an empty string, and in mode
                                // 2 that shows the end icon without any text.
                                fragment.mDriveRouteOverlay?.setStartBitmap(fragment.getMarkerBitmapDescriptor(R.drawable.dt_qd,
                                        if (startAddress.addressName.isNullOrEmpty()) "从这里出发" else startAddress.addressName
                                        , fragment.entry_type_text_img_show))
                                fragment.mDriveRouteOverlay?.setEndBitmap(fragment.getMarkerBitmapDescriptor(R.drawable.dt_zd,
                                        if (endAddress.addressName.isNullOrEmpty()) "" else endAddress.addressName
                                        , fragment.entry_type_text_img_show))
                                fragment.mDriveRouteOverlay?.setPolylineBitmap(BitmapDescriptorFactory.fromResource(R.drawable.map_cus_texture))
                                fragment.mDriveRouteOverlay?.setNodeIconVisibility(false)//设置节点marker是否显示
                                fragment.mDriveRouteOverlay?.setIsColorfulline(true)//是否用颜色展示交通拥堵情况
                                fragment.mDriveRouteOverlay?.addToMap()
                                // With isZoomToSpan the route is fitted. The moving car is loaded
                                // only once isStartMoveXingcheng is true, which resetMarkerMove
                                // sets.
                                if (isZoomToSpan) {
                                    fragment.mDriveRouteOverlay?.zoomToSpan()
                                    if (fragment.isStartMoveXingcheng) {
                                        fragment.startMove(drivePath.polyline, drivePath.distance, drivePath.duration, false)
                                    }
                                }

                            }


                        } else {
                            LogUtil.show("路径规划异常：$errorCode")
                        }
                    } else {
                        LogUtil.show("路径规划异常：$errorCode")
                    }
                } else {
                    LogUtil.show("路径规划异常：$errorCode")
                }
            }
        }

        override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {

        }

        override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {

        }

        override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
        }

    }

    /**
     * A null-safe wrapper, so onDestroy can pass overlays that were never created.
     */
    private fun removeRouteOverLay(drivingRouteOverlay: DrivingRouteOverlay?) {
        drivingRouteOverlay?.removeFromMap()
    }

    /**
     * Stops and hides the moving car and removes only the driver overlay. It then refits the
     * camera to the passenger route if one is drawn.
     */
    fun removeDriveRouteOverLay() {
        endMove()
        removeRouteOverLay(mDriveRouteOverlayDriver)
        mDriveRouteOverlay?.zoomToSpan()
    }


    /**
     * Created by startMove on first use and reused across routes until resetMarkerMove or
     * onDestroy destroys it.
     */
    private var smoothMarker: MovingPointOverlay? = null
    private var animator: ViewAnimator? = null
    /**
     * Cancels any running spin, then turns the view 360° from its current rotation over 2000 ms,
     * so repeated spins add up (rotation 360 goes to 720). isRunning is true from the animation's
     * start to its stop.
     */
    private fun refreshTipAnimator(view: View) {
        isRunning = false
        if (animator != null) {
            animator?.cancel()
        }
        animator = ViewAnimator.animate(view)
                .rotation(view.rotation, view.rotation + 360f)
                .decelerate()
                .onStart { isRunning = true }
                .onStop { isRunning = false }
                .duration(2000)
                .start()
    }

    private fun getDistanceKm(distance: Float): String {
        return AppUtil.formatPrice(distance.toDouble() / 1000)
    }

    private fun getDurationMinute(duration: Int): String {
        return FormatTimeUtil.getMinuteByMs(duration * 1000)
    }

    /**
     * Inflated once by getInfoWindowView and reused for every info window. startMove and endMove
     * update its text directly.
     */
    private var infoWindowLayout: View? = null
    private var markerMove: Marker? = null

    /**
     * True from startSmoothMove until the move listener reports a remaining distance at or below
     * 0, or until stopMove or resetMarkerMove clears it.
     */
    private var isMoving = false

    /**
     * Stays false until resetMarkerMove sets it. It selects the info-window text, joins
     * isDaijiadan in choosing the moving icon, and decides whether the passenger-route callback
     * loads the car.
     */
    private var isStartMoveXingcheng = false

    private var locationMarker: Marker? = null  // 自己真实位置的marker

    /**
     * Both callbacks return the same cached view, whatever the marker, so every info window shows
     * the same phase text.
     */
    private val infoWindowAdapter = object : AMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker): View {
            return getInfoWindowView(marker)
        }

        override fun getInfoContents(marker: Marker): View {
            return getInfoWindowView(marker)
        }
    }

    private fun startJumpAnimation() {

    }

    private fun addMarkerInScreenCenter() {

    }

    private fun addMarkerLocation(latitude: Double, longitude: Double) {

    }

    /**
     * The isMoving guard means a new route cannot replace the points while an animation is
     * running. The overlay and its marker are created once, so the icon is fixed at creation. It
     * is the ride icon only before the trip phase on types 1–3, and the car icon otherwise.
     */
    private fun startMove(listPoint: List<LatLonPoint>, totalDistance: Float, totalDuration: Long, isStartMove: Boolean) {
        if (isMoving) {
            return
        }
        // The marker and overlay are made only once. Later routes reuse them and only replace the
        // points and duration.
        if (smoothMarker == null) {
            markerMove = gaodeMap?.addMarker(MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(if (!isStartMoveXingcheng && isDaijiadan()) R.drawable.map_ride else R.drawable.map_car))
                    .anchor(0.5F, 0.5F))

            smoothMarker = MovingPointOverlay(gaodeMap, markerMove);

            // If the info-window view was already inflated, its text is refreshed to match the
            // current phase.
            if (infoWindowLayout != null) {
                infoWindowLayout!!.findViewById<TextViewApp>(R.id.map_marker_text).visibility = View.VISIBLE
                infoWindowLayout!!.findViewById<TextViewApp>(R.id.map_marker_text).text = if (isStartMoveXingcheng) "前往目的地" else "前往出发地"
            }

        }

        // The SDK route points are converted to map LatLng points in the same order, so the car
        // follows the path from its start.
        val listPointTemp = ArrayList<LatLng>()
        for (i in listPoint.indices) {
            listPointTemp.add(LatLng(listPoint[i].latitude, listPoint[i].longitude))
        }

        // setPoints replaces the track and setTotalDuration takes the route's duration as an Int.
        // After that the shared info-window adapter is installed and the car's window is shown.
        smoothMarker?.setPoints(listPointTemp)
        smoothMarker?.setTotalDuration(totalDuration.toInt())
        gaodeMap?.setInfoWindowAdapter(infoWindowAdapter)
        markerMove?.showInfoWindow()
        smoothMarker?.setMoveListener(object : MovingPointOverlay.MoveListener {
            override fun move(distance: Double) {
                // 剩余距离为0时表示移动结束
                if (distance <= 0.0) {
                    isMoving = false
                }
            }
        })
        smoothMarker?.setVisible(true)
        // When isStartMove is false the track is loaded and the marker shown, but the motion waits
        // for the public startMove().
        if (isStartMove) {
            smoothMarker?.startSmoothMove()
            isMoving = true
        }

    }

    /**
     * Starts an animation that is already loaded. It does nothing while moving, or before the
     * private startMove has created the overlay.
     */
    fun startMove() {
        if (!isMoving) {
            if (smoothMarker != null) {
                smoothMarker?.startSmoothMove()
                isMoving = true
            }
        }
    }

    /**
     * isMoving is cleared before the overlay stops, so a later startMove() is accepted.
     */
    fun stopMove() {
        if (isMoving) {
            if (smoothMarker != null) {
                isMoving = false
                smoothMarker?.stopMove()
            }
        }
    }

    /**
     * Hides the window and removes the marker, then stops and hides the overlay. smoothMarker and
     * isMoving are left as they are; resetMarkerMove is the full teardown.
     */
    private fun endMove() {
        markerMove?.hideInfoWindow()
        if (infoWindowLayout != null) {
            infoWindowLayout!!.findViewById<TextViewApp>(R.id.map_marker_text).visibility = View.VISIBLE
            infoWindowLayout!!.findViewById<TextViewApp>(R.id.map_marker_text).text = if (isStartMoveXingcheng) "前往目的地" else "前往出发地"
        }
        markerMove?.remove()
        smoothMarker?.stopMove()
        smoothMarker?.setVisible(false)
    }

    /**
     * Moves to the trip phase and destroys the overlay, so the next startMove builds a fresh
     * marker whose icon and text match that phase.
     */
    fun resetMarkerMove() {
        isStartMoveXingcheng = true
        endMove()
        smoothMarker?.setMoveListener(null)
        smoothMarker?.destroy()
        smoothMarker = null
        markerMove = null
        isMoving = false
    }


    /**
     * Inflates the shared marker layout with the image hidden and the text set by phase. Later
     * calls return the same view without resetting it.
     */
    private fun getInfoWindowView(marker: Marker): View {
        if (infoWindowLayout == null) {
            infoWindowLayout = mContext!!.layoutInflater.inflate(R.layout.main_map_item_marker, null)
            infoWindowLayout!!.findViewById<ImageView>(R.id.map_marker_img).visibility = View.GONE
            infoWindowLayout!!.findViewById<TextViewApp>(R.id.map_marker_text).visibility = View.VISIBLE
            infoWindowLayout!!.findViewById<TextViewApp>(R.id.map_marker_text).text = if (isStartMoveXingcheng) "前往目的地" else "前往出发地"
        }

        return infoWindowLayout!!
    }

    /**
     * Reloads push data only while the activity is foreground and this page is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainGongzuotaiBotFragment.RefreshPushOrderListEvent) {
        if (!isInitRoot()) return

        if (AppManager.isForeground(mContext!!, mContext!!.javaClass.name) && isUserVisible()) {
            requestDataPush()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PushEvent) {
        if (!isInitRoot()) return
        // Only push events of type 30 cause a reload; all other types are ignored.
        if (event.type == 30) {
            requestDataPush()
        }
    }

    private var isRequestingUpdateOrderPush = false
    private fun requestUpdateOrderStatusPush(orderPushId: Int, status: Int = 2, data: OrderPushInfoBean? = null) {
        //订单状态 （ 1.接单; 2.拒绝） . 数字类型

        if (isRequestingUpdateOrderPush) {
            return
        }
        if (status == 1) {
            mContext.showDialogLoading(true)
        }
        isRequestingUpdateOrderPush = true
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateOrderStatusPush(orderPushId, status), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                isRequestingUpdateOrderPush = false
                hideDialogLoading()

                if (status == 1 && data != null && data.orderInfo != null) {
                    initClickPushData(data)
                } else {
                    EventBus.getDefault().post(MainGongzuotaiBotFragment.RefreshPushOrderListEvent())
                }
            }

            override fun error(errorInfo: String?) {
                isRequestingUpdateOrderPush = false
                hideDialogLoading()
            }
        })
    }

    /**
     * Ignored outside the normal page. The default first call resets pageNum to 1 and refreshes
     * the notice row. The user-info request then hides the push panel and stops its countdown when
     * it returns no data.
     */
    private fun requestDataPush(isFirst: Boolean = true, pageSize: Int = 10) {
        if (!isFromGongzuotai()) {
            return
        }

        if (isFirst) {
            pageNum = 1
            requestSimpleNotify()
        }

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)), mContext, this,
                object : HttpObserver<PersonInfoBean>(mContext) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        if (t.data == null) {
                            cancelPushTime()
                        }
                    }

                    override fun error(errorInfo: String?) {
                    }
                })
    }

    private fun initViewDataPush(data: BasePageInfoBean<OrderPushInfoBean>) {
        if (!data.list.isNullOrEmpty()) {

            val info = data.list[0]
            info.createTime = System.currentTimeMillis()
            AudioVibratorUtils.playVoice(mContext!!.applicationContext, true, AudioVibratorUtils.TYPE_XINDINGDAN, true)
            pushInfo = info

            mView!!.findViewById<FrameLayout>(R.id.paidan_root_layout).visibility = View.VISIBLE
            mView!!.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.getRMBTip()
            mView!!.findViewById<TextViewApp>(R.id.money_text).text = AppUtil.formatPrice(info.orderInfo.driverOrderSum)

            if (info.orderInfo.type == 1) {
                mView!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text).text = "代驾单"
                mView!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_yellow)
            } else if (info.orderInfo.type == 2) {
                mView!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text).text = "代驾单"
                mView!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_yellow)
            } else if (info.orderInfo.type == 3) {
                mView!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text).text = "代驾单"
                mView!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_yellow)
            } else if (info.orderInfo.type == 4) {
                mView!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text).text = "合程单"
                mView!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_green)
            } else {
                mView!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text).text = "专车单"
                mView!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_maincolor)
            }
            mView!!.findViewById<TextViewApp>(R.id.daijia_type_tip_text).visibility = View.VISIBLE

            mView!!.findViewById<TextViewApp>(R.id.yuyue_time_tip_text).text = if (info.orderInfo.type == 2) "预约时间：" else if (info.orderInfo.orderDetail.timeOfAppointment.isNullOrEmpty()) "乘客信息：" else "预约时间："
            mView!!.findViewById<LinearLayout>(R.id.yuyue_time_tip_layout).visibility = if (info.orderInfo.type == 2) View.VISIBLE else if (info.orderInfo.type == 3) View.VISIBLE else if (info.orderInfo.orderDetail.timeOfAppointment.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (info.orderInfo.type == 2) {
                mView!!.findViewById<TextViewApp>(R.id.yuyue_time_text).text = if (info.orderInfo.orderDetail.timeOfAppointment.isNullOrEmpty()) "" else info.orderInfo.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
            } else {
                if (info.orderInfo.orderDetail.timeOfAppointment.isNullOrEmpty()) {
                    mView!!.findViewById<TextViewApp>(R.id.yuyue_time_text).text = "${info.orderInfo.orderDetail.tel} ${info.orderInfo.orderDetail.name}"
                } else {
                    mView!!.findViewById<TextViewApp>(R.id.yuyue_time_text).text = info.orderInfo.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
                }
            }

            mView!!.findViewById<TextViewApp>(R.id.jiedan_text).text = "接单"
            mView!!.findViewById<TextViewApp>(R.id.jiedan_text).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                requestUpdateOrderStatusPush(info.id, 1, info)
            }

            mView!!.findViewById<TextViewApp>(R.id.content_text).text = info.content
            mView!!.findViewById<TextViewApp>(R.id.chufadi_text_daijia).text = info.orderInfo.orderDetail.startAddr
            mView!!.findViewById<TextViewApp>(R.id.mudidi_text_daijia).text = info.orderInfo.orderDetail.endAddr

            mView!!.findViewById<LinearLayout>(R.id.mudidi_layout_daijia).visibility = if (info.orderInfo.orderDetail.endLat != 0.0) View.VISIBLE else View.GONE

            mView!!.findViewById<FrameLayout>(R.id.paidan_root_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    initClickPushData(info)
                }
            })

            timeUtilDaojishi?.startTimer(mContext!!);
        } else {
            mView!!.findViewById<FrameLayout>(R.id.paidan_root_layout).visibility = View.GONE
            timeUtilDaojishi?.cancelTime();
            pushInfo = null
        }
    }


    private fun initClickPushData(data: OrderPushInfoBean) {
        val orderInfo = data.orderInfo
        OrderDealActivity.newInstance(mContext!!, orderInfo.id, null, null, "", data.id, orderInfo.type)
    }

    /**
     * pushInfo holds the push shown in the panel. Once it becomes null, the next countdown tick
     * hides the panel.
     */
    private var timeUtilDaojishi: TimerUtil? = null;
    private var pushInfo: OrderPushInfoBean? = null

    /**
     * Hides the panel, stops the countdown and forgets pushInfo. It uses mView!!, so it must not
     * run before the view exists; onPause guards it with isInitRoot.
     */
    private fun cancelPushTime() {
        mView!!.findViewById<FrameLayout>(R.id.paidan_root_layout).visibility = View.GONE
        timeUtilDaojishi?.cancelTime();
        pushInfo = null
    }

    /**
     * isLingquJiangli guards the reward cycle while a check or dialog is active. jiangLiType picks
     * the next check, typeHongbaoJiangli (0) or typeJiedanJiangli (1), and starts at 0.
     */
    private var isLingquJiangli = false
    private var jiangLiType = 0
    private var typeHongbaoJiangli = 0
    val typeJiedanJiangli = 1

    /**
     * Delay and period in ms for timerUtilRequestJiangli. The timer is armed after a cycle that
     * shows no dialog and after a dialog closes.
     */
    private val requestDuration = 40000L

    private var timerUtilRequestJiangli: TimerUtil? = null
    /**
     * The entry point of the reward cycle. It returns while a check or dialog is active; otherwise
     * it stops the timer and runs the check named by jiangLiType. Any type other than −1 overrides
     * that first, so type 1 goes straight to requestJiedanJiangli.
     */
    fun requestJiangliAction(type: Int = -1) {
        if (!isInitRoot()) return

        if (isLingquJiangli) return
        timerUtilRequestJiangli?.cancelTime()

        if (type != -1) {
            this.jiangLiType = type
        }
        if (jiangLiType == typeHongbaoJiangli) {
            requestHongbaoJiangli()
        } else if (jiangLiType == typeJiedanJiangli) {
            requestJiedanJiangli()
        }
    }

    /**
     * A non-empty list opens the dialog for its last entry. An empty list or an error switches to
     * the other check and runs it at once, without waiting for the timer.
     */
    private fun requestHongbaoJiangli() {
        isLingquJiangli = true
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().isHasHongbao(), mContext, this, object : HttpObserver<List<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<DataInfoBean>>) {
                val data = t.data
                if (data != null && data.isNotEmpty()) {
                    openHongbaoJiangliDialog(data[data.size - 1])
                } else {
                    isLingquJiangli = false
                    jiangLiType = typeJiedanJiangli
                    requestJiangliAction()
                }
            }

            override fun error(errorInfo: String?) {
                isLingquJiangli = false
                jiangLiType = typeJiedanJiangli
                requestJiangliAction()
            }
        })
    }

    private fun openHongbaoJiangliDialog(info: DataInfoBean) {
        val dialog = HongbaoTipDialogFragment.newInstance(info)
        // Confirming claims that entry's id. Dismissal releases the guard, switches to the other
        // check and restarts the timer only while the page is foreground and visible.
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestGetHongbao(info.id)
            }

            override fun onDestroy() {
                isLingquJiangli = false
                jiangLiType = typeJiedanJiangli
                if (AppManager.isForeground(mContext!!, mContext!!.javaClass.name) && isUserVisible()) {
                    timerUtilRequestJiangli?.startTimer(mContext!!, requestDuration, requestDuration)
                }
            }

        }
        dialog.show(mContext!!.supportFragmentManager, HongbaoTipDialogFragment::class.java.name)
    }

    /**
     * Shows a toast either way: a fixed success text, or the error text.
     */
    private fun requestGetHongbao(moneyId: Int) {
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().getHongbaoJiangli(moneyId), mContext, this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        mContext!!.showToastCenterText("领取成功")
                    }

                    override fun error(errorInfo: String?) {
                        mContext!!.showToastCenterText(errorInfo)
                    }

                })
    }

    /**
     * Rewards count as available only if some entry has canReceive nonzero and isReceive 0; for
     * example, entries (1,1) and (0,0) give none. With none, the cycle switches to the other check
     * and leaves it to the timer instead of running it at once.
     */
    private fun requestJiedanJiangli() {
        isLingquJiangli = true
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().isHasJiedanjiangli(), mContext, this, object : HttpObserver<List<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<DataInfoBean>>) {
                val data = t.data
                val isHasJiedanjiangli = if (data == null || data.isEmpty()) {
                    false
                } else {
                    var isHasJiedanjiangliTemp = false
                    data.forEach {
                        if (it.canReceive != 0 && it.isReceive == 0) {
                            isHasJiedanjiangliTemp = true
                        }
                    }
                    isHasJiedanjiangliTemp
                }

                if (isHasJiedanjiangli) {
                    openJiedanJiangliDialog(data)
                } else {
                    isLingquJiangli = false
                    jiangLiType = typeHongbaoJiangli
                    if (AppManager.isForeground(mContext!!, mContext!!.javaClass.name) && isUserVisible()) {
                        timerUtilRequestJiangli?.startTimer(mContext!!, requestDuration, requestDuration)
                    }
                }
            }

            override fun error(errorInfo: String?) {
                isLingquJiangli = false
                jiangLiType = typeHongbaoJiangli
                if (AppManager.isForeground(mContext!!, mContext!!.javaClass.name) && isUserVisible()) {
                    timerUtilRequestJiangli?.startTimer(mContext!!, requestDuration, requestDuration)
                }
            }
        })
    }

    private fun openJiedanJiangliDialog(data: List<DataInfoBean>) {
        val dialog = JiedanJiangliTipDialogFragment.newInstance(data)
        // Confirming joins the ids of the claimable entries with commas, so ids 5 and 9 give
        // "5,9". When none qualify, no request is sent. Dismissal resets the cycle in the same way
        // as the other dialog.
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                var rewardIds = ""
                data.forEach {

                    if (it.canReceive != 0 && it.isReceive == 0) {
                        if (rewardIds.isEmpty()) {
                            rewardIds = "${it.id}"
                        } else {
                            rewardIds += ',' + it.id.toString()
                        }
                    }
                }
                if (rewardIds.isNotEmpty()) {
                    requestGetJiedanJiangli(rewardIds)
                }
            }

            override fun onDestroy() {
                isLingquJiangli = false
                jiangLiType = typeHongbaoJiangli
                if (AppManager.isForeground(mContext!!, mContext!!.javaClass.name) && isUserVisible()) {
                    timerUtilRequestJiangli?.startTimer(mContext!!, requestDuration, requestDuration)
                }
            }

        }
        dialog.show(mContext!!.supportFragmentManager, JiedanJiangliTipDialogFragment::class.java.name)
    }

    /**
     * Shows a toast on success or with the error text.
     */
    private fun requestGetJiedanJiangli(rewardIds: String) {
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().getJiedanJiangli(rewardIds), mContext, this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        mContext!!.showToastCenterText("领取成功")
                    }

                    override fun error(errorInfo: String?) {
                        mContext!!.showToastCenterText(errorInfo)
                    }

                })
    }

    /**
     * The layout that the base class inflates into mView. All the view ids used in this class come
     * from it.
     */
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_main
    }
}
