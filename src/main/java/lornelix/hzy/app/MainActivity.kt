/*
 * Hosts the app's main screen: a drawer holding MineDrawFragment, a header icon that opens it, and
 * a one-page ViewPager with MainFragment. Location runs through the AMap client. requestLocation
 * asks for permission, and after a denial asks again only once an hour has passed. RefreshLocation
 * events then feed requestUploadLocation, which posts coordinates only when the stored fix differs
 * from the last uploaded one. EventBus handlers on the main thread update the head icon, close the
 * drawer, refresh JPush ids and arm an audio upload for an order, whose RecordManager result goes
 * through OSS to the recordOrder API. Startup also checks for upgrades, handles push extras and
 * URI data, and delays a notification prompt by ten seconds.
 */
package lornelix.hzy.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.TabLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import cn.jpush.android.api.JPushInterface

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig

import hyz.app.gaodemaplibrary.GaodeUtil

import hzy.app.jpushlibrary.jpush.RefreshAliasEvent
import hzy.app.jpushlibrary.jpush.RefreshRegisterIdEvent
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.download.UpdateAppUtil
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.FileUtils
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.NotificationUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerInstance
import hzy.app.networklibrary.util.getBearing
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getJujueQuxianTimeLocation
import hzy.app.networklibrary.util.getLastLatitude
import hzy.app.networklibrary.util.getLastLongitude
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.getOrderId
import hzy.app.networklibrary.util.getProvinceLocation
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.StorageUtils2
import hzy.app.networklibrary.util.requestUpdateRegisterId
import hzy.app.networklibrary.util.setJujueQuxianTimeLocation
import hzy.app.networklibrary.util.setLastBearing
import hzy.app.networklibrary.util.setLastLatitude
import hzy.app.networklibrary.util.setLastLongitude
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import java.io.File
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.main.DaijiaDetailActivity
import lornelix.hzy.app.main.LocationTipDialogFragment
import lornelix.hzy.app.main.MainFragment
import lornelix.hzy.app.main.NotifyTipDialogFragment
import lornelix.hzy.app.mine.MineDrawFragment
import lornelix.hzy.app.service.ForegroundService
import lornelix.hzy.app.util.isNoLoginToLogin

class MainActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Location tip dialog while it exists; its onDestroy callback sets this back to null, and its
     * isShowing state is checked before opening it and by the delayed notification prompt.
     */
    private var mFragmentLocation: LocationTipDialogFragment? = null
    /**
     * Private and only ever set to true, so the location tip dialog opens at most once per
     * activity instance.
     */
    private var isOpenLocationDialog = false
    /**
     * Set once the notification tip is shown; within this class it is only set to true, which
     * stops any later delayed attempt.
     */
    internal var isOpenNotifyDialog = false
    private var timerInstance: TimerInstance? = null
    private var gaodeUtil: GaodeUtil? = null
    /**
     * Created on the first location request that has permission; later requests only call
     * startLocation on it. Stopped and destroyed in onDestroy.
     */
    private var mLocationClientGaode: AMapLocationClient? = null
    /**
     * Built in initView from this activity and handed to initLocation when the client is created.
     */
    private var mLocationListenerGaode: AMapLocationListener? = null

    /**
     * A latitude of exactly 0.0 counts as no fix, so a new location request starts instead of an
     * upload. The upload runs before isFirstUpdateLocation is cleared, so the first event carrying
     * coordinates only clears the flag; uploads can happen from the next call on, here or from
     * onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation) {
        if (event.latitude == 0.0) {
            requestLocation()
        } else {
            requestUploadLocation(event.longitude, event.latitude)
            isFirstUpdateLocation = false
        }
    }

    /**
     * Starts true and is cleared only by the RefreshLocation handler, so onResume uploads nothing
     * until an event with coordinates has arrived.
     */
    private var isFirstUpdateLocation = true
    /**
     * Uploads only when all of these hold: the user is logged in, the stored current coordinates
     * are both nonzero, the first event has passed, and the coordinates differ from the stored
     * last-uploaded pair. The gate reads the stored values; the arguments only supply the strings
     * sent, weidu as latitude and jingdu as longitude. The last values and bearing are saved
     * before the request, so a failed request is not retried for the same stored position. The
     * region is sent as province-city-district, joined with hyphens.
     */
    private fun requestUploadLocation(jingdu: Double, weidu: Double) {
        if (!mContext.isLoginOnly()) {
            return
        }
        if (getLatitude(mContext) != 0.0 && getLongitude(mContext) != 0.0 && !isFirstUpdateLocation
                && (getLatitude(mContext) != getLastLatitude(mContext) || getLongitude(mContext) != getLastLongitude(mContext))
        ) {//如果上传的经纬度和之前的经纬度相同则不上传
            setLastLatitude(mContext, getLatitude(mContext))
            setLastLongitude(mContext, getLongitude(mContext))
            setLastBearing(mContext, getBearing(mContext))
            // Six decimal places with a dot in any locale, e.g. 116.4 becomes "116.400000".
            val format = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.US))
            val latStr = format.format(weidu)
            val lngStr = format.format(jingdu)
            val observable = BaseRequestUtil.httpApi.updateLocation(getUserId(mContext), latStr, lngStr, getProvinceLocation(mContext) + "-" + getCityLocation(mContext) + "-" + getDistrictLocation(mContext), getCityLocation(mContext), getDistrictLocation(mContext), getBearing(mContext))
            // Both callbacks are empty, so the result is ignored either way.
            BaseRequestUtil.requestApiString(observable, mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {

                }

                override fun error(errorInfo: String) {

                }
            })
        }
    }

    /**
     * When both coarse and fine location are granted, this creates the AMap client on the first
     * call and restarts it afterwards. Otherwise it prompts only if
     * isFirstRequestLocationPermission is true or getHoursByMs of the time since the last recorded
     * denial reaches 1. Either denial path stamps the time and opens the settings tip. Every call
     * in this class omits the parameter, so each prompt depends on the hour check.
     */
    private fun requestLocation(isFirstRequestLocationPermission: Boolean = false) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mLocationClientGaode == null) {
                // gaodeUtil must already exist, which is why initView creates it before calling
                // requestLocation; with a null gaodeUtil the safe call leaves the client null.
                mLocationClientGaode = gaodeUtil?.initLocation(mLocationListenerGaode)
            } else {
                mLocationClientGaode?.startLocation()
            }
        } else {
            val currentTime = System.currentTimeMillis()
            val differTimeLocation = currentTime - getJujueQuxianTimeLocation(mContext)
            if (isFirstRequestLocationPermission || FormatTimeUtil.getHoursByMs(differTimeLocation) >= 1) {
                StringUtil.requestPermissions(mContext, object : BasePermission {
                    override fun deniedNoAskPermission(name: String) {
                        setJujueQuxianTimeLocation(mContext, System.currentTimeMillis())
                        openLocationTipDialog()
                    }

                    override fun deniedAskPermission(name: String) {
                        setJujueQuxianTimeLocation(mContext, System.currentTimeMillis())
                        openLocationTipDialog()
                    }

                    // Same create-or-restart step as the granted branch above.
                    override fun grantPermission(name: String) {
                        if (mLocationClientGaode == null) {
                            mLocationClientGaode = gaodeUtil?.initLocation(mLocationListenerGaode)
                        } else {
                            mLocationClientGaode?.startLocation()
                        }
                    }
                }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 until then.
     */
    private var exitTime: Long = 0
    private var executorObjInstance: ExecutorObjInstance? = null
    private var mAdapter: FragmentAdapter? = null
    /**
     * Pages for the ViewPager; initViewpager clears and refills it.
     */
    private val mList = mutableListOf<BaseFragment>()
    private var mTabFragment1: MainFragment? = null

    override fun getEmptyLayout(): View {
        return root_layout
    }

    /**
     * Posted through EventBus to change the header avatar; a null or empty headIcon falls back to
     * the default drawable.
     */
    class RefreshHeadIconEvent {
        var headIcon: String? = null
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshHeadIconEvent) {
        if (event.headIcon.isNullOrEmpty()) {
            header_view_layout.setHeadIcon(R.drawable.yhtx_default)
        } else {
            header_view_layout.setHeadIcon(event.headIcon)
        }
    }

    /**
     * Requests audio and storage permission and starts RecordManager only when both are granted;
     * both denial paths show the same settings prompt.
     */
    private fun startRecord() {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, "需要访问 \"录音权限和读写文件存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, "需要访问 \"录音权限和读写文件存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun grantPermission(name: String) {
                RecordManager.getInstance().start()
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun pauseRecord() {
        RecordManager.getInstance().pause()
    }

    private fun resumeRecord() {
        RecordManager.getInstance().resume()
    }

    private fun stopRecord() {
        RecordManager.getInstance().stop()
    }

    /**
     * Arms or disarms the upload of the next recording for an order; the handler below copies both
     * fields onto the activity.
     */
    class RecordOrderEvent {
        var orderId: String = ""
        var isRequest: Boolean = false
    }

    /**
     * RecordResultListener reads this to decide whether a finished file is uploaded; it is reset
     * to false, with recordOrderId emptied, only after recordOrder succeeds.
     */
    internal var isRequestRecord = false
    internal var recordOrderId = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RecordOrderEvent) {
        recordOrderId = event.orderId
        isRequestRecord = event.isRequest
    }

    /**
     * Holds the activity through a WeakReference, so a result that arrives after the activity is
     * gone is dropped and does not keep the activity alive. A null file is ignored too.
     */
    private class RecordResultListener(activity: MainActivity) : com.zlw.main.recorderlib.recorder.listener.RecordResultListener {
        private val weakReference: WeakReference<MainActivity> = WeakReference(activity)
        override fun onResult(result: File?) {
            val activity = weakReference.get()
            if (activity != null && result != null) {
                LogUtil.show("setRecordResultListenerresult:" + result.absolutePath, "RecordManager")
                if (activity.isRequestRecord) {
                    activity.requestRecordOrder(result.absolutePath)
                }
            }
        }
    }

    /**
     * Sets WAV output, a cache subdirectory named audio-cache and the result listener; runs once
     * from initView, before any recording can start.
     */
    private fun initRecord() {
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.WAV)

        RecordManager.getInstance().changeRecordDir(StorageUtils2.getIndividualCacheDirectory(mContext, "audio-cache").absolutePath)

        RecordManager.getInstance().setRecordResultListener(RecordResultListener(this@MainActivity))
    }

    /**
     * Order matters. executorObjInstance must exist before openNotifyTipDialog, which schedules
     * its delay through it with a safe call. gaodeUtil and the listener must exist before
     * requestLocation. The network requests and intent handling run after the views are wired.
     */
    override fun initView() {
        executorObjInstance = ExecutorObjInstance()
        initRecord()

        timerInstance = TimerInstance()
        gaodeUtil = GaodeUtil()
        mLocationListenerGaode = GaodeUtil.LocationListener(this)
        requestLocation()

        openNotifyTipDialog()

        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp, isImmersionBar = true, isSetMarginTop = true, mColorResId = R.color.white, isStatusBarDarkFont = false)
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The drawer is three quarters of the screen width; a 1080 px display gives 810 px.
        val viewW = AppUtil.displayW * 3 / 4
        navigation_view.viewSetLayoutParamsWh(width = viewW, height = ViewGroup.LayoutParams.MATCH_PARENT)
        val fragment = MineDrawFragment.newInstance()
        // Committed at once so the drawer content exists before it can be opened; the
        // allowing-state-loss variant does not throw if state was already saved.
        supportFragmentManager.beginTransaction().replace(R.id.frame_layout, fragment, MineDrawFragment::class.java.name).commitNowAllowingStateLoss()
        header_view_layout.setHeadIcon(R.drawable.yhtx_default)
        header_view_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                draw_layout.openDrawer(navigation_view)
            }
        })
        // The drawer listener only logs state and slide changes.
        draw_layout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
                LogUtil.show("===onDrawerStateChanged===newState:$newState", "drawer")
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                LogUtil.show("===onDrawerSlide=====slideOffset:$slideOffset", "drawer")
            }

            override fun onDrawerClosed(drawerView: View) {
                LogUtil.show("===onDrawerClosed=====", "drawer")
            }

            override fun onDrawerOpened(drawerView: View) {
                LogUtil.show("===onDrawerOpened=====", "drawer")
            }
        })
        notify_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
            }
        })
        requestUpgrade()
        initData()
        initViewpager()
    }

    /**
     * A repeated launch delivers its intent here and it is handled like the start intent in
     * initData, with scheme and push handling in the reverse order.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.show("====onNewIntent=========", "scheme")
        getSchemeData(intent)
        jPush(intent)

    }

    private fun initData() {
        jPush(intent)
        getSchemeData(intent)
    }


    /**
     * Opens the order detail screen for a push whose extras parse into a bean with a type other
     * than 30 and an orderId exactly 16 characters long. Any other push, including a parse that
     * returns null, is ignored.
     */
    private fun jPush(intent: Intent?) {
        if (intent != null) {
            intent.hasExtra("action")
            if (intent.hasExtra(JPushInterface.EXTRA_EXTRA)) {
                val extraStr = intent.getStringExtra(JPushInterface.EXTRA_EXTRA)
                LogUtil.show("extraStr:$extraStr", "jpush")
                val jpushBean = AppUtil.getJpushBean(extraStr)
                if (jpushBean != null && jpushBean.type != 30) {
                    val orderId = jpushBean.orderId
                    if (!orderId.isNullOrEmpty() && orderId.length == 16) {
                        DaijiaDetailActivity.newInstance(mContext, orderId)
                    }

                }
            }
            if (intent.hasExtra("actionmessage")) {
                val jPushMessage = intent.getStringExtra("actionmessage")
                val jPushMessageType = intent.getStringExtra("actionmessagetype")
                if (jPushMessage.startsWith("-")) {
                }
            }

        }

    }

    /**
     * Logs each part of the intent's URI. Path segments are joined with "+++", so a path of /a/b/c
     * logs as a+++b+++c. id is parsed as an Int only when both the id and type query parameters
     * are non-empty and type is 0 or 1. A non-numeric id is caught and its stack trace printed.
     */
    private fun getSchemeData(intent: Intent?) {
        intent?.let {
            //  获取intent中的url数据(data)
            it.data?.let {
                val url = it.toString()
                LogUtil.show("完整的url信息$url", "scheme")
                val scheme = it.scheme
                LogUtil.show("scheme部分$scheme", "scheme")
                val host = it.host
                LogUtil.show("host部分$host", "scheme")
                val port = it.port
                LogUtil.show("port部分$port", "scheme")
                val authority = it.authority
                LogUtil.show("authority部分$authority", "scheme")
                val path = it.path
                LogUtil.show("访问路径$path", "scheme")
                var pathSegments = ""
                it.pathSegments?.let {
                    for (segment in it) {
                        if (pathSegments.isEmpty()) {
                            pathSegments = segment
                        } else {
                            pathSegments += "+++$segment"
                        }
                    }
                }
                LogUtil.show("访问路径pathSegments    $pathSegments", "scheme")
                val query = it.query
                LogUtil.show("Query部分    $query", "scheme")
                val idStr = it.getQueryParameter("id")
                val type = it.getQueryParameter("type")
                if (!idStr.isNullOrEmpty() && !type.isNullOrEmpty()) {
                    LogUtil.show("获取指定参数值id    $idStr", "scheme")
                    LogUtil.show("获取指定参数值type    $type", "scheme")
                    when (type) {
                        "0" -> {
                            try {
                                val orderId = Integer.parseInt(idStr)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        "1" -> {
                            try {
                                val orderId = Integer.parseInt(idStr)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Releases the timer, the executor and the AMap client; the client may still be null if no
     * location request ever had permission.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerInstance?.destroy()
        executorObjInstance?.destroy()
        mLocationClientGaode?.stopLocation()
        mLocationClientGaode?.onDestroy()

    }

    /**
     * Uploads the recorded file to OSS under Constant.DIR_AUDIO, then reports the returned
     * fileName for recordOrderId. onFail may arrive off the main thread, hence runOnUiThread for
     * the toast. The armed state is cleared only when recordOrder succeeds, so after a failed
     * upload or request the next result for the same order is uploaded again.
     */
    private fun requestRecordOrder(localPath: String) {
        if (FileUtils.isFileExists(localPath)) {
            var ossFilePath = ""
            OSSUploadUtil.uploadOss(mContext, localPath, Constant.DIR_AUDIO, object : OSSUploadProgressCallback {
                override fun onFail() {
                    mContext.runOnUiThread {
                        mContext.showToast("上传录音失败")
                    }
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("fileName:$fileName========filePath:$filePath", "recordManager")
                    ossFilePath = fileName
                    // If recordOrderId was cleared in the meantime, or OSS returned an empty name,
                    // nothing is reported.
                    if (recordOrderId.isNotEmpty() && ossFilePath.isNotEmpty()) {
                        val observable = BaseRequestUtil.httpApi.recordOrder(recordOrderId, ossFilePath)
                        BaseRequestUtil.requestApiString(observable, mContext, this@MainActivity, object : HttpObserver<String>(mContext) {
                            override fun next(t: BaseResponse<String>) {
                                recordOrderId = ""
                                isRequestRecord = false
                            }

                            override fun error(errorInfo: String) {

                            }
                        })
                    }
                }

                override fun onUploading(current: Int, currentSize: String, totalSize: String) {

                }
            })
        } else {
            mContext.showToast("录音文件不存在")
        }

    }

    /**
     * Runs on every return to the screen. It makes sure the foreground service is running,
     * refreshes the hotline and JPush ids and clears the badge count. It resumes location only
     * when permission is already granted, so resuming never prompts. The first resume skips that
     * step because initView has just requested location. A stored nonzero position is then passed
     * to requestUploadLocation, which applies its own checks.
     */
    override fun onResume() {
        super.onResume()
        val serviceClassName = ForegroundService::class.java.name
        if (!AppUtil.isServiceRunning(this, serviceClassName)) {
            ForegroundService.startService(this)
        }
        loginIM()
        LogUtil.show("mContext.getOrderId():" + getOrderId(mContext), "orderRoute")
        requestKefuRexian()
        setJpushRegisterId()
        setJpushAlias()
        AppUtilJava.setBadgeNum(mContext, 0)
        if (!isFirstResume) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                requestLocation()
            }
        }
        if (getLatitude(mContext) != 0.0 && getLongitude(mContext) != 0.0) {
            requestUploadLocation(getLongitude(mContext), getLatitude(mContext))
        }
        isFirstResume = false
    }

    /**
     * Does nothing while the dialog is already showing. Confirming opens this app's system
     * settings page in a new task, kept out of history and recents.
     */
    private fun openLocationTipDialog() {
        if (isOpenLocationDialog) return
        if (mFragmentLocation != null && mFragmentLocation?.getDialog() != null && mFragmentLocation?.getDialog()?.isShowing == true) {
        } else {
            isOpenLocationDialog = true
            mFragmentLocation = LocationTipDialogFragment.newInstance()
            mFragmentLocation?.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {

                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.data = Uri.parse("package:" + mContext.packageName)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    mContext.startActivity(intent)
                }

                override fun onDestroy() {
                    mFragmentLocation = null
                }
            })
            mFragmentLocation?.show(mContext.supportFragmentManager, LocationTipDialogFragment::class.java.name)
        }
    }

    private var mFragmentNotify: NotifyTipDialogFragment? = null
    private var isFirstResume = true
    /**
     * Waits 10000 ms, then checks the location tip. While that tip is showing, it calls itself
     * again for another full delay, so the two dialogs do not overlap. Otherwise it shows the
     * notification tip only if notifications are disabled. The flag is checked again after the
     * delay because it may have been set in the meantime.
     */
    private fun openNotifyTipDialog() {
        if (isOpenNotifyDialog) return
        executorObjInstance?.delayInvoke(mContext, 10000, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                // 定位提示框正在显示时，延迟后再次尝试
                if (mFragmentLocation != null && mFragmentLocation?.getDialog() != null && mFragmentLocation?.getDialog()?.isShowing == true) {
                    openNotifyTipDialog()
                } else {
                    if (!NotificationUtil.isNotificationEnabled(mContext)) {
                        if (isOpenNotifyDialog) return
                        if (mFragmentNotify != null && mFragmentNotify?.getDialog() != null && mFragmentNotify?.getDialog()?.isShowing == true) {
                        } else {
                            isOpenNotifyDialog = true
                            mFragmentNotify = NotifyTipDialogFragment.newInstance()
                            mFragmentNotify?.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    NotificationUtil.setNotification(mContext)
                                }

                                override fun onDestroy() {
                                    mFragmentNotify = null
                                }
                            })
                            mFragmentNotify?.show(mContext.supportFragmentManager, NotifyTipDialogFragment::class.java.name)
                        }
                    }
                }
            }
        })
    }

    /**
     * Posted to close the drawer; the handler does nothing if the drawer is already closed.
     */
    class CloseDrawerEvent

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: CloseDrawerEvent) {
        if (draw_layout.isDrawerOpen(navigation_view)) {
            draw_layout.closeDrawer(navigation_view)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshAliasEvent) {
        setJpushAlias()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshRegisterIdEvent) {
        setJpushRegisterId()
    }

    /**
     * Sends the JPush registration id only for a logged-in user with a non-empty id; called on
     * each resume and on RefreshRegisterIdEvent.
     */
    private fun setJpushRegisterId() {
        if (mContext.isLoginOnly()) {
            val registrationID = JPushInterface.getRegistrationID(mContext)
            if (!registrationID.isNullOrEmpty()) {
                requestUpdateRegisterId(mContext, registrationID)
            }
        }
    }

    /**
     * Fetches entry 6 from getXieyi and stores its content and url into the two Constant hotline
     * fields, with empty strings for nulls; an error leaves the previous values.
     */
    private fun requestKefuRexian() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getXieyi(6), mContext, this, object : HttpObserver<XieyiBean>(mContext) {
            override fun next(t: BaseResponse<XieyiBean>) {
                val info = t.data
                info?.let {
                    Constant.KEFU_PHONE = info.content ?: ""
                    Constant.KEFU_PHONE_ANQUAN = info.url ?: ""
                }
            }

            override fun error(errorInfo: String) {
            }
        })
    }

    companion object {
        /**
         * Starts MainActivity; with isRecreate, the caller's transition is replaced by the start
         * and out animations.
         */
        fun newInstance(mContext: BaseActivity, isRecreate: Boolean = false) {
            val intent = Intent(mContext, MainActivity::class.java)
            mContext.startActivity(intent)
            if (isRecreate) {
                mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
            }
        }
    }

    private fun fabuAction() {
        mContext.isNoLoginToLogin()
    }

    /**
     * AppManager.finishAllActivity runs before super.onCreate, so it happens before the base class
     * does its own creation work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppManager.finishAllActivity()
        super.onCreate(savedInstanceState)

    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
    }

    /**
     * An open drawer is closed first. Otherwise the first press shows a toast and records the
     * time, and a second press within 2000 ms exits. Presses at 10,000 and 11,500 ms leave a gap
     * of 1,500, so the second press is passed on; a gap of 2,500 shows the toast again.
     */
    override fun onBackPressed() {
        if (draw_layout.isDrawerOpen(navigation_view)) {
            draw_layout.closeDrawer(navigation_view)
        } else {
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToast("再次点击退出${getString(R.string.app_name)}")
                exitTime = System.currentTimeMillis()
            } else {
                super.onBackPressed()
            }
        }
    }

    private fun addIMListener() {

    }

    private fun loginIM() {
    }


    private fun setJpushAlias() {
    }


    /**
     * Builds a one-page pager holding a single MainFragment. The offscreen limit equals the list
     * size, here 1, and the tab layout is bound to the pager in fixed mode.
     */
    private fun initViewpager() {
        //将tablayout和viewpager进行关联
        mList.clear()

        val fragment = MainFragment.newInstance()
        mTabFragment1 = fragment

        mList.add(fragment)

        viewpager.setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(supportFragmentManager, mList)

        viewpager.setAdapter(mAdapter)

        tab_layout.setTabMode(TabLayout.MODE_FIXED)//设置tab模式
        tab_layout.setupWithViewPager(viewpager)

    }

    /**
     * Fetches entry -10 from getXieyi. If its content parses as an UpgradeInfoBean, the bean is
     * handed to UpdateAppUtil.checkAndroidO. onActivityResult can run this check again.
     */
    private fun requestUpgrade() {
        val observable = BaseRequestUtil.httpApi.getXieyi(-10)
        BaseRequestUtil.requestApiEntity(observable, mContext, this, object : HttpObserver<XieyiBean>(mContext) {
            override fun next(t: BaseResponse<XieyiBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MainActivity, null, 1)
                val info = t.data
                if (info?.content?.isNotEmpty() == true) {
                    try {
                        val upgradeInfoBean = getUpgradeExt(info.content)
                        if (upgradeInfoBean != null) {
                            UpdateAppUtil.checkAndroidO(mContext, upgradeInfoBean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@MainActivity, errorInfo, null, 1, false)
            }
        })
    }

    /**
     * Returns null for null or empty text, for text that does not start with '{', and when Gson
     * throws; a plain string such as 2.0 is never parsed.
     */
    private fun getUpgradeExt(ext: String?): UpgradeInfoBean? {
        if (ext == null || ext.isEmpty()) return null
        if (ext.startsWith("{")) {
            try {
                val gson = Gson()
                return gson.fromJson<UpgradeInfoBean>(ext, object : TypeToken<UpgradeInfoBean>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    /**
     * Runs the upgrade check again only when request code 10012 returns RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10012) {
                requestUpgrade()
            }
        }
    }


}
