/*
 * Lets the user pick an address from a map and a keyword search, then hands the chosen place back
 * to the caller over EventBus and closes. A typed keyword runs an AMap POI search limited to the
 * current city. An empty keyword instead reverse-geocodes the map centre, and the formatted
 * address that comes back becomes the keyword for a second POI search. Both asynchronous callbacks
 * write into the activity's shared list, paging and flag fields, and the flags decide whether the
 * camera follows results and which list is visible. Past keywords are kept in LitePal under a
 * fixed type tag, capped at MAX_NUM rows.
 */
package hyz.app.gaodemaplibrary

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.Area
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.db.HistoryLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import java.lang.ref.WeakReference
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.map_activity_search_address_gaode.*
import kotlinx.android.synthetic.main.map_item_address.view.*
import kotlinx.android.synthetic.main.map_item_history_list.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

/**
 * Hosts the map, a result list and a history list inside one scroll view, and observes keyboard
 * height so that a keyword is saved when the keyboard closes.
 */
class SearchAddressActivity : BaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {
    /**
     * Result adapter; its keyWord is the current search string, which poiSearch reads to choose
     * between POI search and reverse geocoding and which item binding highlights.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<PoiItem>
    /**
     * Rebuilt on every POI search; pageNum is copied into it at build time, so paging depends on
     * pageNum being advanced by the result callback.
     */
    private var query: PoiSearch.Query? = null
    private var poiSearch: PoiSearch? = null
    /**
     * Created lazily on the first reverse-geocode request and then reused, so only one listener is
     * ever attached.
     */
    private var geocoder: GeocodeSearch? = null

    /**
     * Picker indices for province, city and district, filled by the background scan in
     * initAddressOption or by a picker selection, and passed back as the picker's initial
     * positions.
     */
    private var option1: Int = 0
    private var option2: Int = 0
    private var option3: Int = 0
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    companion object {
        /**
         * Used twice: as the cap on saved history rows, and as the result count the list must
         * exceed before load-more is allowed.
         */
        const val MAX_NUM = 10
        const val MAP_ZOOM_DEFAULT = 14f

        /**
         * An empty city is replaced in initView by the stored location city; eventType is copied
         * into the posted SearchAddressEvent so a subscriber can tell which request it answers.
         */
        fun newInstance(mContext: Context, city: String, eventType: String, searchHint: String = "搜索地址") {
            mContext.startActivity(
                Intent(mContext, SearchAddressActivity::class.java)
                    .putExtra("searchHint", searchHint)
                    .putExtra("city", city)
                    .putExtra("eventType", eventType)
            )
        }
    }

    private var gaodeMap: AMap? = null
    private var locationMarker: Marker? = null
    /**
     * Last map centre taken from a finished camera move; reverse geocoding runs only once this is
     * non-null.
     */
    private var searchLatlonPoint: LatLonPoint? = null
    /**
     * Set just before posting RefreshLocation so that the next fix with a non-zero latitude
     * recentres the camera once, after which it is cleared.
     */
    private var isRetryLocation = false
    /**
     * Becomes true once the user searches by any route; from then on both search callbacks show
     * the result list instead of history, and load-more can be enabled.
     */
    private var isRequestDataByEdit = false
    private var searchHint = "搜索"
    private var city = ""
    private var county = ""
    private var eventType = ""
    /**
     * Set to false right before the camera is animated to the first POI, so the camera-finish that
     * follows skips reverse geocoding once; that handler sets it back to true.
     */
    private var isGeocodeByMapCenter = true
    private var isShowKeyboard = false
    private var mList = ArrayList<PoiItem>()
    /**
     * True when the keyword is empty or came from reverse geocoding; the POI callback moves the
     * camera to the first result only when this is false.
     */
    private var isGeocodeResult = true
    private var option1Id: String = ""
    private var option2Id: String = ""
    private var option3Id: String = ""
    private var mAdapterHistory: BaseRecyclerAdapter<HistoryLitePal>? = null
    private val mListHistory = ArrayList<HistoryLitePal>()
    private var isGetHistory = false
    /**
     * Tags this screen's rows in the shared HistoryLitePal table; every history query and insert
     * filters on it.
     */
    private val type = 3

    override fun onKeyboardHeightChanged(isShow: Boolean, heightPx: Int) {
        // isShow 表示键盘是否显示
        // heightPx 表示预估键盘高度
        LogUtil.show("showKeyBoard====isShow:$isShow=====height:$heightPx", "AddressLocation")
        // Keyboard visibility is recorded before the save below, which runs only on hide.
        isShowKeyboard = isShow
        if (!isShow) {
            val keyword = search_edit.text.toString()
            LogUtil.show("showKeyBoard====isShow:$isShow=====height:$heightPx====keyword:$keyword", "AddressLocation")
            // The keyword is saved with isOnlySaveHistory set, because the TextWatcher has already
            // searched for this text and a second request is not wanted.
            if (keyword.isNotEmpty()) {
                insertHistory(keyword, true)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.map_activity_search_address_gaode
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapview.onSaveInstanceState(outState)
    }

    /**
     * A latitude of 0.0 is treated as no fix. A fix at (31.2, 121.4) after a relocate tap moves
     * the camera there at zoom 14 and clears isRetryLocation, so later fixes leave the camera
     * alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation) {
        if (event.latitude != 0.0)
            addMarkerLocation(event.latitude, event.longitude)
        if (isRetryLocation && event.latitude != 0.0) {
            isRetryLocation = false
            gaodeMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(event.latitude, event.longitude), MAP_ZOOM_DEFAULT))
        }
    }

    private fun addMarkerInScreenCenter() {
    }

    private fun addMarkerLocation(lat: Double, lon: Double) {
    }

    private fun startJumpAnimation() {
    }

    /**
     * The string extras are read before super.onCreate; mapview.onCreate must get the saved
     * bundle, which pairs with the forwarding in onSaveInstanceState, onResume, onPause and
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        searchHint = intent.getStringExtra("searchHint")
        eventType = intent.getStringExtra("eventType")
        city = intent.getStringExtra("city")
        super.onCreate(savedInstanceState)
        mapview.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }

    /**
     * Wires the whole screen. The history adapter exists before getHistoryData fills it. Listeners
     * that read mAdapter are attached before it is assigned; they read it only when they fire.
     */
    override fun initView() {
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)
        keyboardHeightProvider?.start()
        mAdapterHistory = initMainHistoryRecyclerAdapter(recycler_view_history, mListHistory)
        initMap()
        if (city.isEmpty()) {
            city = getCityLocation(mContext)
        }
        initAddressOption(city)
        // Base-class page counter; poiSearch also resets it on every first-page request.
        pageNum = 0
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            view_temp,
            true,
            true
        )
        search_edit.hint = searchHint
        // Input is stripped of emoji and capped at 12 characters before any search sees it.
        search_edit.filters = arrayOf(AppUtil.inputFilterEmoji, InputFilter.LengthFilter(12))
        search_imgbtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                isRequestDataByEdit = true
                AppUtil.hideInput(mContext)
                val keyword = search_edit.text.toString()
                // A non-empty typed keyword makes isGeocodeResult false, so the first page of
                // results will pull the camera to its first item.
                isGeocodeResult = keyword.isEmpty()
                mAdapter.keyWord = keyword
                insertHistory(keyword)
            }
        })
        // Every edit starts a new first-page search, so typing sends one request per change; the
        // button, IME and history paths go through insertHistory, which also requests.
        search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                isRequestDataByEdit = true
                val keyword = search_edit.text.toString()
                isGeocodeResult = keyword.isEmpty()
                mAdapter.keyWord = keyword
                requestData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        address_area_text_top.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.hideInput(this@SearchAddressActivity)
                showChoose(address_area_text_top)
            }
        })
        address_area_text_top.text = city
        // If no city could be found from the intent or storage, a location refresh is asked for.
        if (city.isEmpty()) {
            EventBus.getDefault().post(RefreshLocation())
        }
        chongxindingwei_address_top.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Relocating is ignored while no city is shown.
                if (address_area_text_top.text.isNullOrEmpty()) {
                    return
                }
                isRetryLocation = true
                EventBus.getDefault().post(RefreshLocation())
            }
        })
        search_edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isRequestDataByEdit = true
                    AppUtil.hideInput(mContext)
                    val keyword = search_edit.text.toString()
                    isGeocodeResult = keyword.isEmpty()
                    mAdapter.keyWord = keyword
                    insertHistory(keyword)
                }
                // Returning false leaves the editor's own handling of the action in place.
                return false
            }
        })
        mAdapter = initRecyclerAdapter(mContext, recycler_view, mList)
        // Both gestures start disabled; the POI callback turns load-more on for user searches that
        // still have pages left.
        srl.setEnableRefresh(false)
        srl.setEnableLoadmore(false)
        initSrlScroll(srl, nest_scroll_view)
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
            }
        })
        srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
        getHistoryData()
    }

    /**
     * Load-more is allowed only when more than MAX_NUM results are listed and the scroll view is
     * at its bottom. canScrollVertically(0) is checked as the downward direction, so false means
     * nothing is left to scroll. Otherwise scrollY must equal child height minus view height plus
     * vertical padding: a 2000 px child in an 800 px view with no padding needs scrollY 1200.
     */
    private fun initSrlScroll(srl: SmartRefreshLayout, nest_scroll_view: NestedScrollView) {
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canLoadmore(content: View?): Boolean {
                return if (mList.size > MAX_NUM) {
                    if (!nest_scroll_view.canScrollVertically(0))
                        true
                    else {
                        nest_scroll_view.scrollY == nest_scroll_view.getChildAt(0).measuredHeight -
                                nest_scroll_view.measuredHeight + nest_scroll_view.paddingBottom +
                                nest_scroll_view.paddingTop
                    }

                } else
                    false
            }

            override fun canRefresh(content: View?): Boolean {
                return false
            }
        })
    }

    /**
     * Called only when no history rows exist, so a first visit starts with a search for the map
     * centre or keyword.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * MapView must be destroyed with the activity; closing the provider stops keyboard-height
     * callbacks.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapview.onDestroy()// 不要忘记销毁地图
        keyboardHeightProvider?.close()

    }

    /**
     * First pages reset pageNum to 0; load-more passes isFirst false and keeps the page the last
     * callback advanced to. Example of the empty-keyword path: the map settles, the centre is
     * reverse-geocoded, GeoListener sets the formatted address as keyWord and calls requestData,
     * and this method runs again on the POI branch.
     */
    private fun poiSearch(isFirst: Boolean = true) {
        if (isFirst) {
            pageNum = 0
        }

        if (mAdapter.keyWord.isNotEmpty()) {
            val categories: String =
                "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施|事件活动|通行设施"
            // An empty city falls back to the stored location city, so the search is still
            // restricted to one city.
            val cityCode: String =
                if (city.isEmpty()) getCityLocation(mContext) else city
            //keyWord表示搜索字符串，
            query = PoiSearch.Query(mAdapter.keyWord, categories, cityCode)
            //每页显示的Poi数量
            query?.pageSize = 20
            //页数
            query?.pageNum = pageNum
            //按照距离排序
            query?.isDistanceSort = true
            query?.setCityLimit(true)
            // Requests the extended result detail so province, city and district names are
            // available for display and for the posted event.
            query?.extensions = "all"

            poiSearch = PoiSearch(mContext, query)
            // The listener records isFirst so its results either replace the list or append to it.
            poiSearch?.setOnPoiSearchListener(PoiSearchResultListener(this, isFirst))
            poiSearch?.searchPOIAsyn()
            LogUtil.show(
                "搜索结果数据:query?.extensions:${query?.extensions}" +
                        "   query?.city:${query?.city}" +
                        "   query?.cityLimit:${query?.cityLimit} " +
                        "  query?.isDistanceSort:${query?.isDistanceSort}" +
                        "   query?.queryString:${query?.queryString}" +
                        "   query?.category:${query?.category}" +
                        "   query?.pageNum:${query?.pageNum}" +
                        "   query?.pageSize:${query?.pageSize}"
                , "result"
            )
        } else {
            if (geocoder == null) {
                geocoder = GeocodeSearch(mContext)
                geocoder?.setOnGeocodeSearchListener(GeoListener(this@SearchAddressActivity))
            }
            // Searches a 1000 m radius around the map centre using AMap coordinates; with no
            // centre yet nothing is sent and the loading state stays.
            searchLatlonPoint?.run {
                // 逆地理编码
                val query = RegeocodeQuery(this, 1000F, GeocodeSearch.AMAP)
                geocoder?.getFromLocationAsyn(query)
            }

        }
    }

    private fun initMap() {
        // All map setup is skipped if the MapView has no map.
        gaodeMap = mapview?.map

        gaodeMap?.run {
            this.mapType = 5
            this.isTrafficEnabled = false
            this.uiSettings?.isCompassEnabled = false//关闭指南针
            this.uiSettings?.isScrollGesturesEnabled = true//允许地图可拖动
            this.uiSettings?.isZoomGesturesEnabled = true//允许地图可缩放
            this.uiSettings?.isRotateGesturesEnabled = false//不允许地图可手势旋转
            this.uiSettings?.setAllGesturesEnabled(true)//允许地图所有手势
            this.uiSettings?.isZoomControlsEnabled = false//隐藏地图缩放按钮
            this.uiSettings?.logoPosition =
                AMapOptions.LOGO_POSITION_BOTTOM_LEFT//设置Logo位置，左下
            // The logo margin equals the screen width, which places the logo a full screen width
            // from the left edge.
            this.uiSettings?.setLogoLeftMargin(AppUtil.displayW)
            LogUtil.show("gaodeMap.maxZoomLevel:${this.maxZoomLevel}======gaodeMap.minZoomLevel：${this.minZoomLevel}", "mapView")
            // Between finger down and up or cancel, the parent may not intercept touches, so
            // dragging the map does not scroll the surrounding NestedScrollView.
            this.setOnMapTouchListener(object : AMap.OnMapTouchListener {
                override fun onTouch(event: MotionEvent?) {
                    if (null != event) {
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            mapview.parent.requestDisallowInterceptTouchEvent(true)
                        } else if (event.action == MotionEvent.ACTION_UP
                            || event.action == MotionEvent.ACTION_CANCEL
                        ) {
                            mapview.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            })
            this.moveCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM_DEFAULT))

            this.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(cameraPosition: CameraPosition?) {

                }

                // Only reacts while the search box is empty, so panning never replaces a typed
                // search; each qualifying move starts a reverse geocode of the new centre.
                override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                    if (null != cameraPosition) {
                        val keyword = search_edit.text
                        if (keyword.isNullOrEmpty()) {
                            if (isGeocodeByMapCenter) {
                                searchLatlonPoint = LatLonPoint(
                                    cameraPosition.target.latitude,
                                    cameraPosition.target.longitude
                                )
                                isGeocodeResult = true
                                mAdapter.keyWord = ""
                                requestData()
                                startJumpAnimation()
                            }
                            // Reset after every finished move while the box is empty, so a skip
                            // set by the POI callback lasts for one move.
                            isGeocodeByMapCenter = true
                            LogUtil.show(
                                "onCameraChangeFinish:cameraPosition.zoom:${cameraPosition.zoom}===",
                                "mapView"
                            )
                        }

                    }
                }
            })
            this.addOnMapLoadedListener(object : AMap.OnMapLoadedListener {
                override fun onMapLoaded() {
                    addMarkerInScreenCenter()
                }
            })
        }
        showLocation()
    }

    /**
     * Centres on the stored location when its latitude is non-zero, styles the location dot, then
     * posts RefreshLocation with isRetryLocation set so the next fix recentres the camera.
     */
    private fun showLocation() {
        if (getLatitude(mContext) != 0.0)
            gaodeMap?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(getLatitude(mContext), getLongitude(mContext)),
                    MAP_ZOOM_DEFAULT
                )
            )
        // 自定义系统定位小蓝点
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(5)
        // 自定义定位蓝点icon默认样式  边缘线粗细
        myLocationStyle.strokeWidth(0f)
        // 自定义定位蓝点icon默认样式  设置边框颜色
        myLocationStyle.strokeColor(resources.getColor(R.color.transparent))
        //设置自定义定位蓝点精度圆圈填充颜色
        myLocationStyle.radiusFillColor(resources.getColor(R.color.transparent))
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(
            getMarkerBitmapDescriptor(
                R.drawable.dt_w,
                "",
                false
            )
        )
        //设置是否显示定位小蓝点
        myLocationStyle.showMyLocation(true)
        // The icon may be null when the marker view cannot be rendered to a bitmap.
        gaodeMap?.setMyLocationStyle(myLocationStyle)
        gaodeMap?.isMyLocationEnabled = true
        isRetryLocation = true
        EventBus.getDefault().post(RefreshLocation())
    }

    /**
     * Single entry point for every search; isFirst false is passed only by load-more.
     */
    private fun requestData(isFirst: Boolean = true) {
        if (!emptyContentVisible()) {
            showEmptyLoading()
        }
        poiSearch(isFirst)
    }

    /**
     * Holds the activity weakly, so a reply that arrives after the activity is gone does nothing.
     */
    private class GeoListener(activity: SearchAddressActivity) : GeocodeSearch.OnGeocodeSearchListener {
        val weakReference = WeakReference<SearchAddressActivity>(activity)

        override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
        }

        override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
            val activity = weakReference.get()
            if (null != activity) {

                // On success with a non-empty address, a new first-page POI search is chained with
                // isGeocodeResult true, so the camera stays where the user left it.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result?.regeocodeAddress != null
                        && result.regeocodeAddress.formatAddress != null
                    ) {
                        val keyword = result.regeocodeAddress.formatAddress
                        // An empty address ends loading and shows the no-result view only if
                        // nothing is listed yet.
                        if (keyword.isNullOrEmpty()) {
                            LogUtil.show(
                                "result.regeocodeAddress.formatAddress:" +
                                        keyword,
                                "mapview"
                            )
                            activity.srl.finishLoadmore()
                            activity.showEmptyContentView()
                            if (activity.mList.isEmpty()) {
                                activity.showEmptyNoDataView("无搜索结果")
                            }
                        } else {
                            activity.isGeocodeResult = true
                            activity.mAdapter.keyWord = keyword
                            activity.requestData()
                        }

                    } else {
                        activity.srl.finishLoadmore()
                        activity.showEmptyContentView()
                    }
                } else {
                    LogUtil.show("逆地理编码失败", "mapview")
                    activity.srl.finishLoadmore()
                    activity.showEmptyContentView()
                    if (activity.mList.isEmpty()) {
                        activity.showEmptyNoDataView("无搜索结果")
                    }
                }
                // After any user search, results replace the history list even when geocoding
                // failed.
                if (activity.isRequestDataByEdit) {
                    activity.recycler_view.visibility = View.VISIBLE
                    activity.recycler_view_history.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Delivers POI results back into the activity; isFirst decides whether they replace or extend
     * mList.
     */
    private class PoiSearchResultListener(activity: SearchAddressActivity, val isFirst: Boolean) :
        PoiSearch.OnPoiSearchListener {
        private val weakReference = WeakReference<SearchAddressActivity>(activity)

        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            val activity = weakReference.get()
            if (null != activity) {
                activity.srl.finishLoadmore()
                activity.showEmptyContentView()
                // A failed search may deliver a null result; it takes the failure branch below.
                if (rCode == AMapException.CODE_AMAP_SUCCESS && null != result) {
                    // Advanced only on success, so a failed load-more retries the same page.
                    activity.pageNum += 1
                    val poiList = ArrayList<PoiItem>()
                    // Items without coordinates are dropped, because the click handler and the
                    // camera move read latLonPoint.
                    result.pois?.forEach {
                        if (it.latLonPoint != null) {
                            poiList.add(it)
                        }
                    }
                    LogUtil.show("搜索结果数据:${Gson().toJson(result.pois)}", "result")
                    // Counts only the kept items: 20 returned with one lacking coordinates leaves
                    // 19, which is under 20, so paging stops.
                    activity.isLastPage = poiList.size < 20
                    // Load-more stays off for map-centre results and turns on for user searches
                    // that have more pages.
                    activity.srl.setEnableLoadmore(activity.isRequestDataByEdit && !activity.isLastPage)
                    if (isFirst)
                        activity.mList.clear()
                    activity.mList.addAll(poiList)
                    // Only a first page of a typed search moves the camera, animated over 1000 ms
                    // to the first item at zoom 14; isGeocodeByMapCenter is cleared first so that
                    // move does not reverse-geocode.
                    if (isFirst && activity.mList.isNotEmpty()) {
                        val poiItem = activity.mList[0]
                        if (!activity.isGeocodeResult && activity.mAdapter.keyWord.isNotEmpty()) {
                            activity.isGeocodeByMapCenter = false
                            activity.gaodeMap?.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    LatLng(
                                        poiItem.latLonPoint.latitude,
                                        poiItem.latLonPoint.longitude
                                    ), MAP_ZOOM_DEFAULT
                                ), 1000, null
                            )
                        }
                    }
                    // A new first page scrolls back to the top after layout; fling(0) stops any
                    // fling still running.
                    if (isFirst)
                        activity.nest_scroll_view.post {
                            activity.nest_scroll_view.fling(0)
                            activity.nest_scroll_view.scrollTo(0, 0)
                        }
                    activity.mAdapter.notifyDataSetChanged()

                    if (activity.mList.isEmpty()) {
                        activity.showEmptyNoDataView("无搜索结果")
                    }
                } else if (activity.mList.isEmpty()) {
                    activity.showEmptyNoDataView("无搜索结果")
                } else {
                    activity.showToast("搜索失败")
                }


                if (activity.isRequestDataByEdit) {
                    activity.recycler_view.visibility = View.VISIBLE
                    activity.recycler_view_history.visibility = View.GONE
                }
            }
        }

        override fun onPoiItemSearched(result: PoiItem?, rCode: Int) {
        }
    }

    /**
     * 地址搜索事件
     */
    private fun postEvent(
        addressProvince: String,
        addressCity: String,
        addressArea: String,
        addressName: String,
        longitude: Double,
        latitude: Double,
        address: String
    ) {
        // Packs the tapped place and this screen's eventType into a SearchAddressEvent, posts it,
        // hides the keyboard and finishes, so one tap ends the screen.
        val event = SearchAddressEvent()
        event.addressProvince = addressProvince
        event.addressCity = addressCity
        event.addressArea = addressArea
        event.addressName = addressName
        event.longitude = longitude
        event.latitude = latitude
        event.address = address
        event.eventType = eventType
        EventBus.getDefault().post(event)
        AppUtil.hideInput(this)
        finish()
    }

    /**
     * Binds result rows; nested scrolling is off so the list scrolls as part of the
     * NestedScrollView, which the load-more boundary check measures.
     */
    private fun initRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<PoiItem>
    ): BaseRecyclerAdapter<PoiItem> {
        recyclerView.isNestedScrollingEnabled = false
        val df = DecimalFormat("0.00")
        val adapter = object :
            BaseRecyclerAdapter<PoiItem>(
                R.layout.map_item_address,
                list
            ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view: View = holder.itemView
                    val poiItem = list[position]
                    view.name.text = AppUtil.putStrSearch(
                        baseActivity,
                        keyWord,
                        poiItem.title,
                        R.color.main_color
                    )
                    // Province, city, district and snippet are joined without separators, and this
                    // same string is sent as the event's address.
                    var address =
                        poiItem.provinceName + poiItem.cityName + poiItem.adName + poiItem.snippet
                    view.address.text = AppUtil.putStrSearch(
                        baseActivity,
                        keyWord,
                        address,
                        R.color.main_color
                    )
                    view.address.visibility = View.VISIBLE
                    view.distance.visibility = View.GONE
                    // Distance comes in metres: 1534 becomes 1.534 and formats as "1.53KM".
                    view.distance.text = df.format(poiItem.distance.toFloat() / 1000) + "KM"
                    // Fast repeat taps are dropped, so one tap posts one event.
                    view.layout_address.setOnClickListener({
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        postEvent(
                            poiItem.provinceName,
                            poiItem.cityName,
                            poiItem.adName,
                            poiItem.title,
                            poiItem.latLonPoint.longitude,
                            poiItem.latLonPoint.latitude,
                            address
                        )
                    })
                }
            }
        }

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(baseActivity)
                .setColorResource(R.color.gray_e1)
                .setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12)
                .setSpan(R.dimen.dp_05).setShowLastLine(false)
                .build())

        // Change animations get zero duration, so notifyDataSetChanged rebinds rows without a
        // cross-fade.
        recyclerView.itemAnimator.setChangeDuration(0)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * 初始化地址选择器
     */
    private fun initAddressOption(city: String) {
        // 根据城市名查找省、市的选中位置
        ExecutorObj.newExecutorService().execute(
            object : Runnable {
                // Runs on a background executor. Loads the area tables, then compares the city
                // name with each second-level name and stops at the first exact match. For
                // example, a match at province index 2, city index 4 sets option1 to 2 and option2
                // to 4; option3 is not touched and no match leaves the indices at 0.
                override fun run() {
                    OptionData.getAreaList(mContext)
                    if (city.isNotEmpty()) {
                        var isFind = false
                        var i1 = 0
                        var size1 = OptionData.areaList1.size
                        while (i1 < size1 && !isFind) {
                            val area1: Area = OptionData.areaList1[i1] as Area
                            var i2 = 0
                            var size2 = area1.child.size
                            while (i2 < size2 && !isFind) {
                                val area2: Area = area1.child[i2]
                                if (area2.name == city) {
                                    isFind = true
                                    option1 = i1
                                    option1Id = area1.id
                                    option2 = i2
                                    option2Id = area2.id
                                }
                                i2++
                            }
                            i1++
                        }
                    }
                }
            })
    }

    /**
     * 地址选择器
     */
    private fun showChoose(textView: TextView) {
        // Opens a picker seeded with the stored indices; a selection replaces city, which the next
        // POI search uses as its city limit.
        AppUtil.hideInput(this)
        OptionData.getAreaList(mContext)
        PickerDialogUtil.initCityPickView(
            mContext,
            option1,
            option2,
            option3,
            OptionData.areaList1,
            OptionData.areaList2,
            null,
            object : OptionsPickerView.OnOptionsSelectListener {
                // The three selected indices index the nested area lists in turn, giving the ids
                // and the city name; a fresh first-page search follows.
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?) {
                    //返回的分别是三个级别的选中位置
                    option1Id = (OptionData.areaList1[options1] as Area).id
                    option2Id = (OptionData.areaList2[options1]!![options2] as Area).id
                    option3Id = (OptionData.areaList3[options1]!![options2]!![options3] as Area).id
                    city = (OptionData.areaList2[options1]!![options2] as Area).name
                    textView.text = city
                    option1 = options1
                    option2 = options2
                    option3 = options3
                    requestData()
                }
            },
            "选择城市",
            R.color.black
        ).show()
    }

    /**
     * Renders the inflated marker layout to a bitmap for use as the location icon; returns null
     * when the view cannot be rendered.
     */
    private fun getMarkerBitmapDescriptor(
        resource: Int,
        title: String,
        isShowTitle: Boolean
    ): BitmapDescriptor? {
        val bitmap: Bitmap? = AppUtil.loadBitmapFromView(getMarkView(resource, title, isShowTitle))
        return if (bitmap != null) {
            BitmapDescriptorFactory.fromBitmap(bitmap)
        } else null
    }

    /**
     * The title row is hidden unless isShowTitle is set; the location icon passes an empty title
     * with the title hidden.
     */
    private fun getMarkView(resource: Int, title: String, isShowTitle: Boolean): View {
        val view: View =
            mContext.layoutInflater.inflate(R.layout.map_map_item_marker, null)
        (view.findViewById(R.id.map_marker_img) as ImageView).setImageResource(resource)
        (view.findViewById(R.id.map_marker_text) as TextView).text = title
        (view.findViewById(R.id.map_marker_text) as TextView).visibility =
            if (isShowTitle) View.VISIBLE else View.GONE
        return view
    }

    /**
     * Binds saved keywords, each with a delete control, and makes a tap on a row re-run that
     * keyword as a search.
     */
    private fun initMainHistoryRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<HistoryLitePal>
    ): BaseRecyclerAdapter<HistoryLitePal> {
        val tag = mContext.hashCode().toString()
        recyclerView.setPadding(0, AppUtil.dp2px(12f), 0, AppUtil.dp2px(12f))
        val adapter = object :
            BaseRecyclerAdapter<HistoryLitePal>(
                R.layout.map_item_history_list,
                list
            ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view: View = holder.itemView
                    val info: HistoryLitePal = list[position]
                    view.text_item_history.text = info.keyword
                    view.delete_history_text.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            // Rows are deleted by their time string, the insert timestamp that
                            // serves as their key, and the row leaves the list at the position it
                            // was bound at.
                            LitePal.deleteAll(HistoryLitePal::class.java, "time=?", info.time)
                            list.removeAt(position)
                            notifyDataSetChanged()
                        }
                    })
                }
            }
        }
        // A tapped keyword is put in the box, which fires the TextWatcher search, and is then
        // saved again through insertHistory, which requests once more and refreshes its timestamp.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                isRequestDataByEdit = true
                val info: HistoryLitePal = list[position]
                val keyword = info.keyword ?: ""
                search_edit.setText(keyword)
                search_edit.setSelection(keyword.length)
                AppUtil.hideInput(mContext)
                isGeocodeResult = keyword.isEmpty()
                mAdapter.keyWord = keyword
                insertHistory(keyword)
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator?.setChangeDuration(0)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Saves a non-empty keyword asynchronously and, unless isOnlySaveHistory is set, searches at
     * once without waiting for the database. An empty keyword skips saving but still searches.
     */
    private fun insertHistory(keyword: String, isOnlySaveHistory: Boolean = false) {
        LogUtil.show("insertHistory===keyword:$keyword", "AddressLocation")
        if (keyword.isNotEmpty()) {
            val filter = HistoryLitePal()
            filter.keyword = keyword
            filter.type = type
            filter.time = System.currentTimeMillis().toString()
            // 最多保留 MAX_NUM 条，满了就删掉最早的一条
            LitePal.where("type=?", "$type").order("time desc")
                .findAsync(HistoryLitePal::class.java).listen {
                    if (!it.isNullOrEmpty()) {
                        if (it?.size == MAX_NUM) {
                            LitePal.deleteAll(HistoryLitePal::class.java, "time=?", it[MAX_NUM - 1].time)
                        }
                    }
                    filter.saveOrUpdate()
                }
            if (!isOnlySaveHistory) {
                requestData()
            }
        } else {
            if (!isOnlySaveHistory) {
                requestData()
            }
        }
    }

    /**
     * Loads this screen's history newest first. When rows exist, history is shown and no search
     * starts until the user acts; when none exist, the result list is shown and initData starts
     * the first search.
     */
    private fun getHistoryData() {
        LitePal.where("type=?", "$type").order("time desc")
            .findAsync(HistoryLitePal::class.java).listen {
                LogUtil.show("getHistoryData===list:$it===list?.size：${it?.size}", "AddressLocation")
                mListHistory.clear()
                if (it != null) {
                    mListHistory.addAll(it)
                    mAdapterHistory?.notifyDataSetChanged()
                    if (mListHistory.isEmpty()) {
                        recycler_view_history.visibility = View.GONE
                        recycler_view.visibility = View.VISIBLE
                    } else {
                        recycler_view_history.visibility = View.VISIBLE
                        recycler_view.visibility = View.GONE
                    }
                }
                isGetHistory = true
                if (mListHistory.isEmpty()) {
                    initData()
                }
            }
    }

}
