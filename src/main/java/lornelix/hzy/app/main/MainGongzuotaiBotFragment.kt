/*
 * Drives the bottom panel of the main screen, where the user starts and stops taking orders and
 * sees today's order count, income and listening time. The panel state comes from the userInfo
 * endpoint: requestUserInfo runs at init, and requestUserInfoRefreshNum polls every 20 seconds. A
 * second TimerUtil advances the listening time locally between polls. Status changes go through
 * updateUserStatus, and every refresh feeds stopTingdan or startTingdan. The fragment also reports
 * its content height and start-address choices to a parent MainFragment, and receives address and
 * status changes as EventBus events.
 */
package lornelix.hzy.app.main

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.github.florent37.viewanimator.ViewAnimator

import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import lornelix.hzy.app.R
import lornelix.hzy.app.common.AppTipDialogFragment

class MainGongzuotaiBotFragment : BaseFragment() {

    /**
     * Stays -1 until the first profile response arrives. After that it mirrors the server value (0
     * stopped, 1 listening), and it is also set after a successful status update. Click handlers
     * and the poller branch on it.
     */
    var status = -1 //0停止听单，1开始听单
    private var entryType = 0

    companion object {

        /**
         * Puts entryType in the arguments Bundle so that onCreate can read it back, also after the
         * system recreates the fragment.
         */
        fun newInstance(entryType: Int = 0): MainGongzuotaiBotFragment {
            val fragment = MainGongzuotaiBotFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            entryType = getInt("entryType", 0)
        }
    }

    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_gongzuotai_bot


    /**
     * Lazy loading: the root layout is built here only if the fragment is already visible.
     * Otherwise setUserVisibleHint builds it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // 判断是否允许懒加载，如果当前Fragment用户可见，那么就初始化
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }


    /**
     * This can fire before onCreateView, so nothing is built until the view exists. The isInitRoot
     * check prevents building the layout a second time.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // 如果View没有初始化，return
        if (!isInitView()) {
            return
        }
        // 如果当前Fragment用户可见，那么就初始化，如果已初始化就不再初始化
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    /*
     * 是否允许地理位置信息选择
     * 返回true不允许地理信息
     * 返回false，允许获取地理信息
     * */
    override fun isDisallowGeoLocation(): Boolean {
        return isSelectStartAddress
    }

    /**
     * Last fetched profile. requestUpdateUserStatus reads it for the VIP check before starting,
     * and stays null until a profile request succeeds.
     */
    private var userInfo: PersonInfoBean? = null
    /**
     * Local ticker that adds to timeDuration while listening. startTingdan starts it and
     * stopTingdan cancels it.
     */
    private var timerUtil: TimerUtil? = null
    /**
     * 20-second poller for counts and status. onPause cancels it, and each
     * requestUserInfoRefreshNum response starts it again.
     */
    private var timerUtilRequest: TimerUtil? = null
    private var animator: ViewAnimator? = null
    private var startAddressEvent: SearchAddressEvent? = null
    private var city: String = ""  // 当前位置城市
    /**
     * Set only by a "start" SearchAddressEvent. Once set, "init" events from automatic location
     * are ignored.
     */
    private var isSelectStartAddress = false
    private var fragment: AppTipDialogFragment? = null
    /**
     * Kept so a second VIP dialog is not opened while one is showing. The dialog's onDestroy
     * callback clears it.
     */
    private var mFragmentVip: VipTipDialogFragment? = null

    /**
     * Creates both timers, starts the poller, and measures the content after layout. It also asks
     * the parent to geocode the current position and wires all click handlers.
     */
    override fun initView(mView: View) {
        this.timerUtil = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // Each tick adds one to timeDuration, which is counted in seconds. It is
                // multiplied by 1000 because the formatter takes milliseconds.
                timeDuration += 1
                mView.findViewById<TextViewApp>(R.id.tingdan_time_text).text = FormatTimeUtil.formatTimeMsToHmsmEn(timeDuration * 1000)
            }
        })

        timerUtilRequest = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // While status is still -1 (no profile loaded yet), each tick also runs the full
                // request so the panel gets its initial state.
                if (status == -1)
                    requestUserInfo()
                requestUserInfoRefreshNum()
            }
        })
        timerUtilRequest?.cancelTime()
        // Both arguments are the 20 000 ms requestDuration, so the first poll comes 20 seconds
        // after initView.
        timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)

        // post runs after layout, so height holds the measured value rather than 0. The parent
        // then resizes its appbar from it.
        mView.findViewById<LinearLayout>(R.id.content_layout).post {
            val mContentLayout = mView.findViewById<LinearLayout>(R.id.content_layout)
            val postHeight = mContentLayout.height
            LogUtil.show("content_layout.height:${postHeight}", "postHeight")
            viewSetAppbarHeight(postHeight)
        }

        mView.findViewById<NestedScrollView>(R.id.root_layout).post {
            // Posted so that parentFragment is available. The tag hashCode() + "init" is the
            // eventType that eventInfo later accepts as the automatic-location result.
            val parent = parentFragment ?: return@post
            if (parent is MainFragment) {
                parent.geoCoderLocation(hashCode().toString() + "init")
            }
        }

        //开始/停止听单
        mView.findViewById<TextViewApp>(R.id.kaishitingdan).setOnClickListener {
            // Debounces repeated taps; the same guard is on every click handler here.
            if (AppUtil.isFastClick()) return@setOnClickListener
            val buttonText = mView.findViewById<TextViewApp>(R.id.kaishitingdan).text
            // The button text chooses the branch. startTingdan sets "停止接单" and stopTingdan sets
            // "开始接单", so the text follows the last status applied.
            if (buttonText.contains("停止")) {
                val fragment = AppTipDialogFragment.newInstance("确定停止接单吗？")
                fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        //停止接单
                        requestUpdateUserStatus(0)
                    }
                })
                fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            } else {
                //开始听单
                if (status == 1) {
                    //已经开始听单，点击进入抢单
                    TingdanActivity2.newInstance(mContext)
                } else {
                    //未开始听单，点击开始听单
                    requestUpdateUserStatus(1)
                }
            }
        }

        //接单大厅
        mView.findViewById<TextViewApp>(R.id.jiedandating).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            TingdanActivity2.newInstance(mContext)
        }

        //订单统计
        mView.findViewById<LinearLayout>(R.id.shouru_info_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            TongjiActivity.newInstance(mContext)
        }

        //进入订单列表
        mView.findViewById<LinearLayout>(R.id.order_info_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            OrderListActivity.newInstance(mContext)
        }

        mView.findViewById<LinearLayout>(R.id.duration_info_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Same decision as the start branch of the main button: open the order page if already
            // listening, otherwise request to start.
            if (status == 1) {
                //已经开始听单，点击进入抢单
                TingdanActivity2.newInstance(mContext)
            } else {
                //未开始听单，点击开始听单
                requestUpdateUserStatus(1)
            }
        }


    }

    /**
     * Cancels both timers so that no tick or poll touches the view after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        animator?.cancel()
        timerUtil?.cancelTime()
        timerUtilRequest?.cancelTime()
    }

    override fun onResume() {
        super.onResume()
        // 判断是否允许懒加载，如果没有初始化完成不允许懒加载
        if (!isInitRoot()) {
            return
        }
        // Refreshes the in-progress order on every resume once the root is built.
        requestOrderListJinxz()
        // Skipped on the first resume after init. Later resumes refresh the counts, and that
        // response restarts the poller that onPause cancelled.
        if (!isFirstResume) {
            requestUserInfoRefreshNum()
        }
        isFirstResume = false
    }

    private var isFirstResume = true

    override fun onPause() {
        super.onPause()
        // 判断是否允许懒加载，如果没有初始化完成不允许懒加载
        if (!isInitRoot()) {
            return
        }
        // Stops polling while the fragment is paused; polling resumes through onResume.
        timerUtilRequest?.cancelTime()
    }

    override fun initData() {
        // Passes true so that only this first load may show the VIP prompt.
        requestUserInfo(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(mEvent: SearchAddressEvent) {
        if (!isInitRoot()) {
            return
        }
        // Only events tagged with this instance's hashCode are handled. For example, if hashCode()
        // is 12345, the accepted types are "12345start" and "12345init", so other fragments'
        // address events are ignored.
        if (mEvent.eventType == "${hashCode()}start" || mEvent.eventType == "${hashCode()}init") {
            if (isSelectStartAddress && mEvent.eventType == "${hashCode()}init") return//已手动选择地址，不响应定位选择地址
            city = mEvent.addressCity ?: ""
            this.startAddressEvent = mEvent
            initViewDataStart(mEvent, mEvent.eventType == "${hashCode()}init")
            val parent = parentFragment
            // Only a manual "start" selection sets isSelectStartAddress and moves the parent's
            // start marker. Automatic "init" results just fill in the text.
            if (mEvent.eventType == "${hashCode()}start" && parent != null && parent is MainFragment) {
                isSelectStartAddress = true
                parent.setMapMarkerStart(mEvent.latitude, mEvent.longitude)
            }
        }
    }

    /**
     * Shows the address name and full address. It then measures again after layout, because longer
     * address text can change the content height.
     */
    private fun initViewDataStart(mEvent: SearchAddressEvent?, isInit: Boolean) {
        mEvent?.run {
            mView.findViewById<TextViewApp>(R.id.chufadi_text).text = mEvent.addressName
            mView.findViewById<TextViewApp>(R.id.chufadi_text_address).text = mEvent.address
            mView.findViewById<LinearLayout>(R.id.content_layout).post {
                val mContentLayout = mView.findViewById<LinearLayout>(R.id.content_layout)
                val postHeight = mContentLayout.height
                LogUtil.show("content_layout.height:${postHeight}", "postHeight")
                viewSetAppbarHeight(postHeight)
            }
        }
    }

    /**
     * 调整地图 视图距离等
     * */
    fun viewSetAppbarHeight(height: Int) {
        // The parent gets the screen height minus the content height. For example, displayH 1920
        // and content 600 give an appbar height of 1320.
        val appbarHeight = AppUtil.displayH - height
        val parentFragment = this.parentFragment
        if (parentFragment != null && parentFragment is MainFragment) {
            parentFragment.viewSetAppbarHeight(appbarHeight)
        }
    }

    /**
     * Today's listening time in seconds. It is set from the server, then advanced by timerUtil
     * while listening.
     */
    var timeDuration = 0L
    private val requestDuration = 20 * 1000L
    /**
     * Full profile refresh. Unlike requestUserInfoRefreshNum, it also recomputes timeDuration, and
     * it can show the VIP prompt.
     */
    private fun requestUserInfo(isOpenVipDialog: Boolean = false) {
        val call = BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext))
        BaseRequestUtil.requestApiEntity(call, mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                val data = t.data
                if (data != null) {
                    userInfo = data
                    setUserInfo(mContext, data)
                    // Shows total minus current orders. For example, 12 total and 3 current show
                    // 9.
                    mView.findViewById<TextViewApp>(R.id.dingdan_num_text).text = "${(data.totalReceiveOrderNum - data.currentReceiveOrderNum)}"
                    // While listening, the time since todayLastListenTime is added to the stored
                    // duration. For example, a last listen 90 000 ms ago with a stored 600 s gives
                    // 90 + 600 = 690 s. The division truncates to whole seconds.
                    timeDuration = if (data.todayLastListenTime != 0L) {
                        ((System.currentTimeMillis() - data.todayLastListenTime) / 1000f).toLong() + data.todayListenDuration
                    } else {
                        data.todayListenDuration
                    }
                    status = data.status
                    mView.findViewById<TextViewApp>(R.id.tingdan_time_text).text = FormatTimeUtil.formatTimeMsToHmsmEn(timeDuration * 1000)
                    mView.findViewById<TextViewApp>(R.id.shouru_text).text = AppUtil.formatPrice(data.todayIncome)
                    if (data.status == 0) {
                        stopTingdan()
                    } else {
                        startTingdan()
                    }
                    if (isOpenVipDialog) {
                        // The VIP prompt opens only when both coarse and fine location permissions
                        // are already granted.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            openVipDialog(data)
                        }
                    }
                }
            }

            // Failures are ignored. If status stays -1, the next poll tick tries the full request
            // again.
            override fun error(errorInfo: String?) {
            }
        })

    }

    fun openVipDialog(info: PersonInfoBean) {
        // Returns at once for users whose isVip is not 0, and does not stack a second dialog over
        // one that is showing.
        if (info.isVip != 0) return
        if (mFragmentVip != null && mFragmentVip?.dialog != null && mFragmentVip!!.dialog!!.isShowing)
            return
        mFragmentVip = VipTipDialogFragment.newInstance(null)
        mFragmentVip?.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // Confirming the dialog opens the VIP page.
                VipInfoActivity.newInstance(mContext)
            }

            override fun onDestroy() {
                // Clears the reference so that a later call can create a new dialog.
                mFragmentVip = null
            }
        })
        mFragmentVip?.show(mContext.supportFragmentManager, VipTipDialogFragment::class.java.name)
    }

    //每二十秒请求订单数 收益
    private fun requestUserInfoRefreshNum() {
        // Updates counts, income and status, but leaves timeDuration alone. The local ticker keeps
        // the listening time moving between full refreshes.
        val call = BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext))
        BaseRequestUtil.requestApiEntity(call, mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                val data = t.data
                if (data != null) {
                    userInfo = data
                    setUserInfo(mContext, data)
                    mView.findViewById<TextViewApp>(R.id.dingdan_num_text).text = "${(data.totalReceiveOrderNum - data.currentReceiveOrderNum)}"
                    mView.findViewById<TextViewApp>(R.id.shouru_text).text = AppUtil.formatPrice(data.todayIncome)
                    status = data.status
                    if (data.status == 0) {
                        stopTingdan()
                    } else {
                        startTingdan()
                    }
                }
                // The poller is restarted after each response, success or failure. This keeps
                // polling going, since onPause cancels the poller and onResume relies on this
                // callback to resume it.
                timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
            }

            override fun error(errorInfo: String?) {
                timerUtilRequest?.startTimer(mContext, requestDuration, requestDuration)
            }
        })
    }

    fun startTingdan() {
        mView.findViewById<TextViewApp>(R.id.kaishitingdan).text = "停止接单"
        mView.findViewById<TextViewApp>(R.id.kaishitingdan).setBackgroundResource(R.drawable.corner_small_red_f0_dp6)
        mView.findViewById<TextViewApp>(R.id.jiedandating).visibility = View.VISIBLE
        // Starts the per-tick timer with no delay; timeDuration keeps counting from its current
        // value.
        timerUtil?.startTimer(mContext, 0)
    }

    fun stopTingdan() {
        mView.findViewById<TextViewApp>(R.id.kaishitingdan).text = "开始接单"
        mView.findViewById<TextViewApp>(R.id.kaishitingdan).setBackgroundResource(R.drawable.maincolor_bg_selector)
        mView.findViewById<TextViewApp>(R.id.jiedandating).visibility = View.GONE
        // Stops the ticker without resetting timeDuration, so the shown time freezes.
        timerUtil?.cancelTime()
    }

    class RefreshPushOrderListEvent

    /**
     * EventBus event carrying a listening status. The handler below applies it.
     */
    class RefreshUserInfoEvent {
        var status: Int = 0  //1 开始听单 0停止听单
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(mEvent: RefreshUserInfoEvent) {
        if (!isInitRoot()) {
            return
        }
        // Status 1 or 0 updates the UI and field at once, then re-fetches the profile. Any other
        // value is ignored.
        if (mEvent.status == 0) {
            stopTingdan()
            status = 0
            requestUserInfo()
        } else if (mEvent.status == 1) {
            startTingdan()
            status = 1
            requestUserInfo()
        }
    }

    //开始/停止 接单
    fun requestUpdateUserStatus(status: Int) {
        // Starting is blocked for a loaded non-VIP profile, which sees the VIP dialog instead.
        // With no profile loaded yet, userInfo is null and the request goes ahead.
        if (status == 1) {
            userInfo?.run {
                if ((userInfo?.isVip) == 0) {
                    openVipDialog(userInfo!!)
                    return
                }
            }
        }

        mContext.showDialogLoading(true)
        val call = BaseRequestUtil.getHttpApi().updateUserStatus(getUserId(mContext), status, null, null)
        BaseRequestUtil.requestApiString(call, mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MainGongzuotaiBotFragment, null, 1)
                if (status == 0) {
                    //原先处于听单状态时才播放停止音频
                    if (this@MainGongzuotaiBotFragment.status == 1) AudioVibratorUtils.playVoice(mContext.applicationContext, true, AudioVibratorUtils.TYPE_TINGZHIJIEDAN, true)
                    stopTingdan()
                } else {
                    //原先处于停止状态时才播放开始音频
                    if (this@MainGongzuotaiBotFragment.status == 0) AudioVibratorUtils.playVoice(mContext.applicationContext, true, AudioVibratorUtils.TYPE_KAISHITINGDAN, true)
                    startTingdan()
                    //进入抢单页面
                    TingdanActivity2.newInstance(mContext)
                }
                // The field is updated last, so the sound checks above compare against the old
                // state.
                this@MainGongzuotaiBotFragment.status = status
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MainGongzuotaiBotFragment, errorInfo, null, 1)
            }

        })
    }

    private fun requestOrderListJinxz(pageSize: Int = 10) {
        // Fetches the first page of at most pageSize orders for this user (10 by default). Only
        // the first item is used.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().orderList(null, 1, null, null, null, getUserId(mContext), pageSize, null, null, -1, 1), mContext, this, object : HttpObserver<BasePageInfoBean<OrderInfoBean>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<OrderInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MainGongzuotaiBotFragment, null, 1)
                // True only when data is present and its list is non-empty. A null data counts as
                // no order.
                val hasOrder = t.data?.run {
                    if (this.list.isEmpty()) {
                        return@run false
                    } else {
                        return@run true
                    }
                } ?: false
                if (hasOrder) {
                    if (parentFragment is MainFragment) {
                        val parent = parentFragment as MainFragment
                        // The first order is shown in the parent's in-progress layout.
                        parent.initJinxingzhongLayout(if (hasOrder) View.VISIBLE else View.GONE, t.data?.list!![0])
                    }
                } else {
                    if (parentFragment is MainFragment) {
                        val parent = parentFragment as MainFragment
                        // With no order, the parent hides that layout and gets null.
                        parent.initJinxingzhongLayout(if (hasOrder) View.VISIBLE else View.GONE, null)
                    }
                }

            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MainGongzuotaiBotFragment, errorInfo, null, 1)
                if (parentFragment is MainFragment) {
                    val parent = parentFragment as MainFragment
                    // On a failed request, the parent's in-progress layout is also hidden.
                    parent.initJinxingzhongLayout(View.GONE, null)
                }
            }
        })
    }

}
