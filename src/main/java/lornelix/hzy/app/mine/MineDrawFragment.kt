/*
 * Shows the user's profile drawer: avatar, name, score, phone or account, a membership panel and
 * entries that open other screens. The root layout is built only once the fragment is visible,
 * either in onCreateView or later in setUserVisibleHint. initView wires the listeners, and
 * initData starts the first requestData. requestData either resets the views to a logged-out state
 * or fetches the profile from the userInfo API and passes it to initViewData, which fills the
 * views, stores the profile and posts the avatar in a RefreshHeadIconEvent. Pull-to-refresh, an
 * UploadInfoActivity update event and a payment event each re-run requestData once the root
 * exists.
 */
package lornelix.hzy.app.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.toYearMonthDayVip
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import lornelix.hzy.app.MainActivity
import lornelix.hzy.app.R
import lornelix.hzy.app.main.KehupingjiaActivity
import lornelix.hzy.app.main.OrderListActivity
import lornelix.hzy.app.main.TongjiActivity
import lornelix.hzy.app.main.VipInfoActivity
import lornelix.hzy.app.main.YonghuzhinanActivity
import lornelix.hzy.app.qrcode.QRCodeActivity
import lornelix.hzy.app.util.isNoLoginToLogin

/**
 * describe:我的界面
 */
class MineDrawFragment : BaseFragment() {
    /**
     * Launch value set through newInstance arguments; it stays 0 when the fragment is built
     * without arguments.
     */
    private var entryType = 0
    override fun getEmptyLayout(): View? {
        // Hands root_layout to the base class as the layout returned by getEmptyLayout.
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment is constructed directly rather than through
        // newInstance, so entryType keeps its default of 0.
        if (arguments != null)
            entryType = arguments!!.getInt("entryType")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root only if the fragment is already visible; otherwise that work waits for
        // setUserVisibleHint, and mView is returned either way.
        if (isUserVisible)
            initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isInitView skips hints that arrive before the view exists, and isInitRoot keeps the root
        // from being built twice when visibility toggles repeatedly.
        if (isInitView) {
            if (isUserVisible) {
                if (!isInitRoot) {
                    initRootLayout()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventM: UpdateUserInfoEvent){
        // Events are ignored until the root is built, because requestData looks up views through
        // mView.
        if (!isInitRoot){
            return
        }
        // Only updates whose eventType equals the full class name of UploadInfoActivity reload the
        // profile; other sources of the same event are ignored.
        if (eventM.eventType == UploadInfoActivity::class.java.name){
            requestData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventM: PaySuccessEvent){
        if (!isInitRoot){
            return
        }
        // Any payment success reloads the profile, whatever the event carries.
        requestData()
    }

    @SuppressLint("SetTextI18n")
    override fun initView(mView: View) {
        ViewUtil.initSrlNestScroll(
            mView.findViewById<SmartRefreshLayout>(R.id.srl),
            mView.findViewById(R.id.nest_scroll_view),
            true,
            false
        )
        // Sets the top margin of view_temp to the status bar height so the content below starts
        // under the status bar.
        viewSetLayoutParamsMarginLinear(mView.findViewById(R.id.view_temp),0,AppUtil.getStatusHeight(mContext),0,0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
            }
        })
        mView.findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // isFastClick debounces repeated taps; every click handler here returns early when
                // it reports true.
                if (AppUtil.isFastClick())
                    return
                // Opens the profile editor only when isNoLoginToLogin returns true.
                if (mContext.isNoLoginToLogin()){
                    UploadInfoActivity.newInstance(mContext,"个人信息")
                }
            }
        })
        mView.findViewById<TextViewApp>(R.id.erweima_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick())
                    return
                // Until a profile loads, this entry only runs the login check; initViewData later
                // replaces this listener with one that opens QRCodeActivity.
                mContext.isNoLoginToLogin()
            }
        })
        mView.findViewById<TextViewApp>(R.id.wodedingdan).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick())
                    return
                OrderListActivity.newInstance(mContext)
            }
        })
        mView.findViewById<TextViewApp>(R.id.wodeqianbao).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick())
                    return
                QianbaoActivity.newInstance(mContext)
            }
        })
        mView.findViewById<TextViewApp>(R.id.chengkepingjia).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick())
                    return
                KehupingjiaActivity.newInstance(mContext)
            }
        })
        mView.findViewById<TextViewApp>(R.id.tongjizhongxin).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick())
                    return
                TongjiActivity.newInstance(mContext)
            }
        })
        mView.findViewById<TextViewApp>(R.id.bangzhuzhongxin).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick())
                    return
                YonghuzhinanActivity.newInstance(mContext)
            }
        })
        mView.findViewById<TextViewApp>(R.id.setting).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick())
                    return
                SettingActivity.newInstance(mContext)
            }
        })
    }

    override fun initData() {
        requestData()
    }

    private fun requestData() {
        // The logged-out path makes no network call: it hides the member panel, shows the default
        // avatar and a login prompt, and ends the refresh through nextInfoCommon.
        if (!mContext.isLoginOnly()){
            mView.findViewById<LinearLayout>(R.id.vip_info_layout).visibility = View.GONE
            mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setHeadIcon(R.drawable.yhtx_default)
            mView.findViewById<TextViewApp>(R.id.name_text).text = "点击登录"
            BaseRequestUtil.nextInfoCommon(
                mContext,
                this,
                mView.findViewById<SmartRefreshLayout>(R.id.srl),
                1
            )
            // Posts an empty headIcon, so RefreshHeadIconEvent subscribers receive no avatar while
            // logged out.
            EventBusUtil.post(MainActivity.RefreshHeadIconEvent().apply { headIcon = "" })
            return
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(
                getUserId(mContext)
            ), mContext,this,object : HttpObserver<PersonInfoBean>(mContext){
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // Refresh state is completed before the payload is checked, so the refresh
                    // ends even when data is null.
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@MineDrawFragment,
                        mView.findViewById<SmartRefreshLayout>(R.id.srl),1
                    )
                    val data = t.data
                    // A null payload leaves whatever the views showed before.
                    if (data != null){
                        initViewData(data)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@MineDrawFragment, errorInfo,
                        mView.findViewById<SmartRefreshLayout>(R.id.srl),1
                    )
                    mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setHeadIcon(R.drawable.yhtx_default)
                    // On failure the name field shows the error message, or stays blank when
                    // errorInfo is null.
                    mView.findViewById<TextViewApp>(R.id.name_text).text = errorInfo ?: ""
                    EventBusUtil.post(MainActivity.RefreshHeadIconEvent().apply { headIcon = "" })
                }

            }
        )
    }

    /**
     * 设置数据
     */
    @SuppressLint("SetTextI18n")
    private fun initViewData(info:PersonInfoBean){
        // A null headIcon is posted as an empty string.
        EventBusUtil.post(MainActivity.RefreshHeadIconEvent().apply { headIcon = info.headIcon?:"" })
        // The logged-out path hides the member panel; a loaded profile shows it again.
        mView.findViewById<LinearLayout>(R.id.vip_info_layout).visibility = View.VISIBLE
        // Any nonzero isVip counts as a member: the panel shows vipName and the formatted
        // vipEndTime, while 0 shows the prompts to join.
        mView.findViewById<TextViewApp>(R.id.vip_name_tip_text).text = if (info.isVip !=0) info.vipName?:"" else "未开通会员"
        mView.findViewById<TextViewApp>(R.id.vip_time_tip_text).text = if (info.isVip !=0) "到期时间：${ info.vipEndTime.toYearMonthDayVip() }" else
            "开通后可享会员特权"
        // The listener is set again on each load, replacing the previous one.
        mView.findViewById<LinearLayout>(R.id.vip_info_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick())
                    return
                VipInfoActivity.newInstance(mContext)
            }
        })
        // Stores the loaded profile through setUserInfo before the header and text views are
        // filled.
        setUserInfo(mContext,info)
        mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setHeadIcon(info.headIcon)
        mView.findViewById<TextViewApp>(R.id.name_text).text = info.name
        mView.findViewById<TextViewApp>(R.id.score_text).text = AppUtil.formatPrice(info.score)
        // Shows tel when it is non-empty, otherwise account, otherwise blank; for example, tel ""
        // with account "A1" shows "A1".
        mView.findViewById<TextViewApp>(R.id.gonghao_text).text = if (info.tel.isNullOrEmpty()) info.account?:"" else info.tel
        // Replaces the login-only listener from initView and captures this info, so the QR screen
        // gets the name, avatar, username and score from the latest load.
        mView.findViewById<TextViewApp>(R.id.erweima_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick())
                    return
                QRCodeActivity.newInstance(mContext,getUserId(mContext),info.name?:"",info.headIcon?:"",info.username?:"",info.score)
            }
        })
    }

    /**
     * 获取会员背景
     */
    @DrawableRes
    private fun getVipBgResource(level:Int):Int{
        // Maps membership levels 1 to 4 to their backgrounds; any other value, such as 0 or 5,
        // falls back to the level-1 drawable.
        return when(level){
            1 -> R.drawable.hy_qt_1
            2 -> R.drawable.hy_by_1
            3 -> R.drawable.hy_hj_1
            4 -> R.drawable.hy_zs_1
            else -> R.drawable.hy_qt_1
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_drawer
    }

    companion object{
        /**
         * Stores entryType under the key "entryType", which onCreate reads back.
         */
        fun newInstance(entryType: Int = 0): MineDrawFragment {
            val fragment = MineDrawFragment()
            val bundle = Bundle()
            bundle.putInt("entryType",entryType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
