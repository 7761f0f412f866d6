/*
 * Runs a screen for the logged-in user with four parts: an on/off status button, a seconds
 * counter, a list of the user's current orders with a per-second countdown, and a pager holding
 * one OrderPushListFragment filtered by three tab buttons. initView wires the refresh layout, the
 * tabs, both TimerUtil instances and the pager, then calls initData, which requests the order list
 * and the user info separately. The user-info reply sets status, timeDuration, the button and the
 * setting labels. A successful switch to 0 posts RefreshUserInfoEvent and finishes the activity,
 * while a switch to 1 posts the event and reloads user info.
 */
package lornelix.hzy.app.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getJiedanSetting
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.order.OrderUtil
import hzy.app.networklibrary.util.setJiedanSetting
import hzy.app.networklibrary.util.toLongTime
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager
import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.common.AppTipDialogFragment
import lornelix.hzy.app.util.isNoLoginToLogin

class TingdanActivity2 : AppBaseActivity() {

    /**
     * Drives the counter: each tick adds one to timeDuration. initViewData starts it when status
     * is not 0 and cancels it when status is 0, and onDestroy cancels it again.
     */
    private var timerUtil : TimerUtil? =null
    /**
     * Drives the countdown rows: each tick rebinds every row with the "time" payload.
     * startYuyueDaojishi starts it only after a non-empty order list arrives, and an empty reply
     * or onDestroy cancels it.
     */
    private var timeYuyueDaojishiUtil :TimerUtil? =null

    /**
     * Seconds counted so far today, seeded from the server by initViewData and then advanced by
     * timerUtil ticks.
     */
    private var timeDuration: Long = 0
    /**
     * Stays -1 until initViewData copies the server value. requestUpdateUserStatus reads this old
     * value before overwriting it, to decide whether a sound should play.
     */
    var status: Int = -1 // 接单状态：0.停止接单 1.开始接单


    /**
     * Current tab filter. The pull-to-refresh listener passes it again, so a refresh keeps the tab
     * the user chose.
     */
    private var jiedanListType = OrderPushListFragment.LIST_TYPE_ALL


    /**
     * The pager adapter and mListFragment hold exactly one fragment, which initViewpager creates.
     * mFragment is lateinit, so the refresh and tab listeners depend on initViewpager having run
     * before they fire.
     */
    private lateinit var mAdapterFragment: FragmentAdapter
    private val mListFragment: ArrayList<OrderPushListFragment> = arrayListOf()
    private lateinit var mFragment: OrderPushListFragment
    /**
     * mList is the same instance the adapter reads as itemList. Rows change only by clearing and
     * refilling this list and then notifying, so it must not be replaced with a new list object.
     */
    private var mAdapter: BaseRecyclerAdapter<OrderInfoBean>? = null
    private val mList: ArrayList<OrderInfoBean> = arrayListOf()
    override fun getLayoutId(): Int {
        return R.layout.main_activity_tingdan2
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }


    companion object {
        /**
         * Starts the activity only when isNoLoginToLogin() returns true for the calling activity;
         * otherwise nothing is opened here.
         */
        fun newInstance(mContext: BaseActivity) {
            if(mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, TingdanActivity2::class.java))
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onDestroy() {
        // Both timers are cancelled so no tick rebinds rows or advances the counter after the
        // activity is gone.
        super.onDestroy()
        cancelYuyueDaojishi()
        timerUtil?.cancelTime()
        ExecutorObj.destroy()
    }

    fun finishRefreshLoadMore() {
        // Ends both the refresh indicator and the load-more indicator on the same srl layout.
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
    }

    override fun initView() {
        // The setup order matters. Listeners and timers must exist before initData, because the
        // list reply calls startYuyueDaojishi and the user-info reply starts timerUtil. Both calls
        // use ?., so a timer that is still null would silently do nothing instead of failing.
        ViewUtil.initCoordinatorRecycler(
            findViewById(R.id.srl), findViewById(R.id.appBarLayout), true, false)
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull refreshes both lists: the current-orders list here and the fragment's
                // list for the selected tab. srl is passed into requestJiedanList's common
                // handlers, which end the refresh.
                requestJiedanList()
                mFragment.requestDataByType(jiedanListType)
            }
        })


        mAdapter = initMainRecyclerAdapter(findViewById<RecyclerView>(R.id.recycler_view_jiedanzhong), mList)
        // The three tab buttons form a single-choice group that starts on the all tab. Each click
        // below selects exactly one button, stores its type and reloads the fragment.
        findViewById<TextViewApp>(R.id.quanbu_dingdan_text).isSelected = true
        findViewById<TextViewApp>(R.id.zhijie_zhuanche_text).isSelected = false
        findViewById<TextViewApp>(R.id.zhijie_pinche_text).isSelected = false

        jiedanListType = OrderPushListFragment.LIST_TYPE_ALL
        findViewById<TextViewApp>(R.id.quanbu_dingdan_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<TextViewApp>(R.id.quanbu_dingdan_text).isSelected = true
                findViewById<TextViewApp>(R.id.zhijie_zhuanche_text).isSelected = false
                findViewById<TextViewApp>(R.id.zhijie_pinche_text).isSelected = false

                jiedanListType = OrderPushListFragment.LIST_TYPE_ALL
                mFragment.requestDataByType(jiedanListType)
            }
        })
        findViewById<TextViewApp>(R.id.zhijie_zhuanche_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<TextViewApp>(R.id.quanbu_dingdan_text).isSelected = false
                findViewById<TextViewApp>(R.id.zhijie_zhuanche_text).isSelected = true
                findViewById<TextViewApp>(R.id.zhijie_pinche_text).isSelected = false

                jiedanListType = OrderPushListFragment.LIST_TYPE_ZHUANCHE
                mFragment.requestDataByType(jiedanListType)
            }
        })
        findViewById<TextViewApp>(R.id.zhijie_pinche_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<TextViewApp>(R.id.quanbu_dingdan_text).isSelected = false
                findViewById<TextViewApp>(R.id.zhijie_zhuanche_text).isSelected = false
                findViewById<TextViewApp>(R.id.zhijie_pinche_text).isSelected = true

                jiedanListType = OrderPushListFragment.LIST_TYPE_PINCHE
                mFragment.requestDataByType(jiedanListType)
            }
        })


        timerUtil = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                timeDuration++
            }
        })

        timeYuyueDaojishiUtil = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // Sends a non-empty payload, so the adapter takes its partial-bind branch and
                // redraws only the appointment-time area, not the whole row.
                mAdapter?.notifyItemRangeChanged(0, mList.size, "time")
            }
        })

        initViewpager()
        initData()
    }

    private fun stopTingdan() {
        // Only the confirm button sends status 0. Dismissing the dialog any other way leaves the
        // status and the button unchanged.
        val dialog = AppTipDialogFragment.newInstance("确定停止接单吗？")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestUpdateUserStatus(0)
            }
        })
        dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun initData() {
        // Shows the loading state over root_layout, then fires both requests. retry below repeats
        // exactly the same steps.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    //初始化界面数据
    private fun initViewData(personInfo: PersonInfoBean) {
        // Adds the time since the last recorded start to the stored duration. Example:
        // lastListenTime is 90,000 ms ago and listenDuration is 600, so timeDuration = 90 + 600 =
        // 690. The division by 1000.0f followed by toLong drops any fraction of a second. A
        // lastListenTime of 0 means the stored duration is used as is.
        if (personInfo.getTodayLastListenTime() != 0L) {
            timeDuration = ((System.currentTimeMillis() - personInfo.getTodayLastListenTime()) / 1000.0f).toLong() + personInfo.getTodayListenDuration()
        } else {
            timeDuration = personInfo.getTodayListenDuration()
        }
        status = personInfo.getStatus()
        // Status 0 stops the counter and shows the start label. Any other value starts the counter
        // and shows the stop label on a red background.
        if (personInfo.getStatus() == 0) {
            timerUtil?.cancelTime()

            findViewById<TextViewApp>(R.id.tingzhitingdan).setText("开始接单")
            findViewById<TextViewApp>(R.id.tingzhitingdan).setBackgroundResource(R.drawable.maincolor_bg_selector)
        } else {
            timerUtil?.startTimer(mContext, 0)


            findViewById<TextViewApp>(R.id.tingzhitingdan).setText("停止接单")
            findViewById<TextViewApp>(R.id.tingzhitingdan).setBackgroundResource(R.drawable.corner_small_red_f0_dp6)
        }
        // The listener is reattached on every user-info reply and reads status at click time.
        // Status 0 sends 1 right away, while any other value asks for confirmation before sending
        // 0. isFastClick drops repeated taps.
        findViewById<TextViewApp>(R.id.tingzhitingdan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (status == 0) {
                    requestUpdateUserStatus(1)
                } else {
                    stopTingdan()
                }
            }
        })

    }

    private fun startYuyueDaojishi() {
        // Cancels first, so each list reload restarts the countdown with a 1000 ms delay and a
        // 1000 ms period rather than starting it a second time.
        cancelYuyueDaojishi()
        timeYuyueDaojishiUtil?.startTimer(mContext, 1000, 1000)
    }
    private fun cancelYuyueDaojishi() {
        timeYuyueDaojishiUtil?.cancelTime()
    }


    /**
     * The first onResume is skipped because initData already loads the list during setup. Every
     * later resume, for example after coming back from an order screen, reloads it.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            requestJiedanList()

        }
        isFirstResume = false
    }


    //初始化界面数据 接单设置
    private fun initViewDataJiedan(personInfo: PersonInfoBean) {
        // Saves the server's receiving type locally, then derives the three labels from it. 0
        // selects all three labels, 1 selects dache, 2 selects daijia, 3 selects pinche, and 4
        // selects dache and pinche. For example, type 4 leaves daijia_dan_tip unselected.
        setJiedanSetting(mContext, personInfo.getReceivingType())

        findViewById<TextViewApp>(R.id.dache_dan_tip).isSelected = getJiedanSetting(mContext) == 0
                || getJiedanSetting(mContext) == 1 || getJiedanSetting(mContext) == 4
        findViewById<TextViewApp>(R.id.daijia_dan_tip).isSelected =
            getJiedanSetting(mContext) == 0 || getJiedanSetting(mContext) == 2
        findViewById<TextViewApp>(R.id.pinche_dan_tip).isSelected =
            getJiedanSetting(mContext) == 0 || getJiedanSetting(mContext) == 3 || getJiedanSetting(mContext) == 4
        // The whole type layout is hidden here. Separately, daijia_dan_tip is hidden for user type
        // 4 and shown for every other type.
        findViewById<LinearLayout>(R.id.jiedan_type_layout).setVisibility(View.GONE)
        findViewById<TextViewApp>(R.id.daijia_dan_tip).setVisibility(if (personInfo.getType() == 4) View.GONE else View.VISIBLE)
        findViewById<LinearLayout>(R.id.jiedan_type_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val dialog = JiedanSettingDialogFragment.newInstance(personInfo.getType())
                dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // Re-reads the stored setting after the dialog confirms, applies the same
                        // mapping as above, and then sends that value to the server.
                        findViewById<TextViewApp>(R.id.dache_dan_tip).isSelected =
                            getJiedanSetting(mContext) == 0 || getJiedanSetting(mContext) == 1
                                    || getJiedanSetting(mContext) == 4
                        findViewById<TextViewApp>(R.id.daijia_dan_tip).isSelected =
                            getJiedanSetting(mContext) == 0 || getJiedanSetting(mContext) == 2
                        findViewById<TextViewApp>(R.id.pinche_dan_tip).isSelected =
                            getJiedanSetting(mContext) == 0 || getJiedanSetting(mContext) == 3
                                    || getJiedanSetting(mContext) == 4

                        requestUpdateJiedanType(getJiedanSetting(mContext))
                    }
                })
                dialog.show(supportFragmentManager, JiedanSettingDialogFragment::class.java.name)
            }
        })

    }
    //修改接单类型
     fun requestUpdateJiedanType(type: Int) {
        // Sends the new receiving type. On success it posts RefreshPushOrderListEvent so that
        // subscribers reload their pushed orders. On error only the common error handling runs,
        // and the labels are not reverted.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().updateDriverJiedanType(type),
            mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@TingdanActivity2, null, 1)



                    EventBusUtil.post(MainGongzuotaiBotFragment.RefreshPushOrderListEvent())
                }

                override fun error(errorMsg: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@TingdanActivity2, errorMsg, null, 1)
                }
            })
    }
    private fun requestJiedanList() {
               // Loads the user's current orders using the fixed positional arguments below, with
               // getUserId(mContext) as the user.
               BaseRequestUtil.requestApiPageList(
            BaseRequestUtil.getHttpApi().orderList(
                 null,
    1,
             null,
    null,
        null,
    getUserId(mContext),
    10,
    null,
    null,
    -1,
    1
            ),
            mContext, this, object : HttpObserver<BasePageInfoBean<OrderInfoBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<OrderInfoBean>>) {
                    // srl is passed here so the common handler can end a pull-to-refresh started
                    // by the listener in initView.
                    BaseRequestUtil.nextInfoCommon(mContext, this@TingdanActivity2, findViewById<SmartRefreshLayout>(R.id.srl), 1)
                    var list = t.getData()?.list
                    // A non-empty page replaces mList and restarts the countdown. A null or empty
                    // page hides the header and list and stops the countdown, but leaves the old
                    // entries in mList.
                    if (!list.isNullOrEmpty()) {
                        findViewById<TextViewApp>(R.id.jiedanzhong_tip_text).setVisibility(View.VISIBLE)
                        findViewById<RecyclerView>(R.id.recycler_view_jiedanzhong).setVisibility(View.VISIBLE)

                        mList.clear()
                        mList.addAll(t.getData()?.list ?: listOf())
                        mAdapter?.notifyDataSetChanged()

                        startYuyueDaojishi()
                    } else {
                        findViewById<TextViewApp>(R.id.jiedanzhong_tip_text).setVisibility(View.GONE)
                        findViewById<RecyclerView>(R.id.recycler_view_jiedanzhong).setVisibility(View.GONE)

                        cancelYuyueDaojishi()
                    }
                }

                override fun error(errorMsg: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@TingdanActivity2, errorMsg, findViewById<SmartRefreshLayout>(R.id.srl), 1)
                }
            })
    }

    private fun requestData() {
        // The two requests are independent and may finish in either order. Each reply updates only
        // its own views.
        requestJiedanList()
        requestUserInfo()
    }

    private fun requestUserInfo() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)),
            mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                // A null data field leaves every view untouched. The error path passes 0 and false
                // to the common handler, unlike the other requests in this file.
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@TingdanActivity2, null)
                    var data = t.data
                    if (data != null) {
                            // initViewDataJiedan runs first, then initViewData sets status, the
                            // counter and the button.
                            initViewDataJiedan(data)
                            initViewData(data)
                     }
                }

                override fun error(errorMsg: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@TingdanActivity2, errorMsg, null, 0, false)
                }
            })
    }

    private fun requestUpdateUserStatus(status: Int) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().updateUserStatus(getUserId(mContext), status, null, null),
            mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@TingdanActivity2,
                        null,
                        1
                    )
                    if (status == 0) {
                        if (this@TingdanActivity2.status == 1) {
                            AudioVibratorUtils.playVoice(mContext.getApplicationContext(), true, AudioVibratorUtils.TYPE_TINGZHIJIEDAN, true)
                        }
                        this@TingdanActivity2.status = 0

                        val event = MainGongzuotaiBotFragment.RefreshUserInfoEvent()
                        event.status = 0
                        EventBusUtil.post(event)

                        // After a successful stop, the screen closes once the event has been
                        // posted.
                        finish()

                    } else if (status == 1) {
                        if (this@TingdanActivity2.status == 0) {
                            AudioVibratorUtils.playVoice(mContext.getApplicationContext(), true, AudioVibratorUtils.TYPE_KAISHITINGDAN, true)
                        }
                        this@TingdanActivity2.status = 1

                        val event = MainGongzuotaiBotFragment.RefreshUserInfoEvent()
                        event.status = 1
                        EventBusUtil.post(event)


                        // After a successful start, user info is fetched again so initViewData
                        // restarts the counter from server values and relabels the button.
                        requestUserInfo()
                    }

                }

                override fun error(errorMsg: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@TingdanActivity2, errorMsg, null, 1)
                }
            })
    }

    private fun initViewpager() {
        // Clearing first allows this method to rebuild the single-page pager. offscreenPageLimit
        // is set to the list size, which is 1.
        mListFragment.clear()
        mFragment = OrderPushListFragment.newInstance(OrderPushListFragment.ENTRY_TYPE_PUSH_ORDER)
        mListFragment.add(mFragment)
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mListFragment.size
        mAdapterFragment = FragmentAdapter(supportFragmentManager, mListFragment)
        findViewById<ViewPager>(R.id.viewpager).setAdapter(mAdapterFragment)
    }

    //初始化列表
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView,
                                        itemList: ArrayList<OrderInfoBean>): BaseRecyclerAdapter<OrderInfoBean> {
        // Builds the adapter over itemList, which is mList, and returns it for mAdapter. The item
        // click handler and the layout manager are attached before the return.
        recyclerView.setClipToPadding(false)
        recyclerView.setNestedScrollingEnabled(false)


        //申明Adapter
        val baseRecyclerAdapter = object : BaseRecyclerAdapter<OrderInfoBean>(
            R.layout.main_item_order_push_list,
            itemList
        ) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun onBindViewHolder(
                holder: RecyclerView.ViewHolder,
                position: Int,
                payloads: MutableList<Any>
            ) {
                LogUtil.show("payloads:" + payloads.size, "onBindViewHolder")
                // Empty payloads mean a full bind through the two-argument overload. A "time"
                // payload from the countdown timer redraws only the appointment section.
                if (payloads.isEmpty()) {
                    onBindViewHolder(holder, position)
                } else {
                    var realPosition = getRealPosition(holder)
                    // Skips the tick when the holder's real position lies outside the list, for
                    // example when a tick lands after the list shrank.
                    if (realPosition < 0 || realPosition > itemList.size - 1) {
                        return
                    }
                    val view = holder.itemView
                    val orderInfoBean = itemList.get(position)
                    val orderJinxingz = OrderUtil.isOrderJinxingz(orderInfoBean)
                    view.findViewById<LinearLayout>(R.id.yuyue_time_tip_layout).setVisibility(
                        if (orderJinxingz && !(orderInfoBean.getOrderDetail())?.getTimeOfAppointment().isNullOrEmpty()) View.VISIBLE else View.GONE
                    )
                    // No appointment time clears the text. Once the order passes the
                    // isOrderJiedaoke check, the fixed appointment time is shown. Otherwise the
                    // remaining time is shown, and a value below 0 shows the timeout text.
                    if ((orderInfoBean.getOrderDetail())?.getTimeOfAppointment().isNullOrEmpty()) {
                        view.findViewById<TextViewApp>(R.id.yuyue_time_text).setText(
                            ""
                        )
                    } else if (OrderUtil.isOrderJiedaoke(orderInfoBean)) {
                        view.findViewById<TextViewApp>(R.id.yuyue_time_tip_text)
                            .setText("预约时间：")
                        view.findViewById<TextViewApp>(R.id.yuyue_time_text).setText(
                            toSumTimeDealSameYear(
                                ((orderInfoBean.getOrderDetail()))?.getTimeOfAppointment()
                            )
                        )
                    } else {
                        view.findViewById<TextViewApp>(R.id.yuyue_time_tip_text)
                            .setText("距离出发：")
                        // Example: an appointment at now + 5,400,000 ms yields 5,400,000, which is
                        // passed to formatTimeMsToHMSChina. A non-empty time string must convert,
                        // because !! throws NullPointerException on a null result.
                        val daojishiTime =
                            ((orderInfoBean.getOrderDetail()))?.getTimeOfAppointment()
                                .toLongTime()!! - System.currentTimeMillis()
                        view.findViewById<TextViewApp>(R.id.yuyue_time_text)
                            .setText(if (daojishiTime < 0) "已超时" else FormatTimeUtil.formatTimeMsToHMSChina(
                                daojishiTime
                            ))
                    }
                }
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // Full bind. Holders of any type other than MainViewHolder are left untouched.
                if (!(holder is MainViewHolder)) {
                    return
                }
                val view = holder.itemView
                var orderInfoBean = itemList.get(position)
                view.findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.getRMBTip()
                view.findViewById<TextViewApp>(R.id.money_text).text = AppUtil.formatPrice((orderInfoBean.getDriverOrderSum()))

                val orderJinxingz = OrderUtil.isOrderJinxingz(orderInfoBean)
                view.findViewById<LinearLayout>(R.id.chengke_info_tip_layout).visibility = if (orderJinxingz) View.VISIBLE else View.GONE
                view.findViewById<TextViewApp>(R.id.chengke_info_tip_text).text = "乘客："

                view.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setVisibility(View.VISIBLE)
                //联系方式 姓名 一样可以是  电话号码 或 姓名 或 " "
                val name = if (orderInfoBean.getUserInfo()?.getName().isNullOrEmpty()) orderInfoBean.getUserInfo()?.getNickname() else orderInfoBean.getUserInfo()?.getName()
                val phone = if (orderInfoBean.getUserInfo()?.getPhone().isNullOrEmpty()) orderInfoBean.getUserInfo()?.getAccount() else orderInfoBean.getUserInfo()?.getPhone()
                // Types 1, 2 and 3 share one label and background, but type 3 takes the phone and
                // name from the order detail instead of the user info. Type 4 gets its own label
                // on green, and any other type falls to the last label on the main color.
                when (orderInfoBean.getType()) {
                    1 -> {
                        view.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setText("代驾单")
                        view.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_yellow)
                        view.findViewById<TextViewApp>(R.id.chengke_info_text).text = "$phone $name"
                    }
                    2 -> {
                        view.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setText("代驾单")
                        view.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_yellow)
                        view.findViewById<TextViewApp>(R.id.chengke_info_text).text = "$phone $name"
                    }
                    3 -> {
                        view.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setText("代驾单")
                        view.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_yellow)
                        view.findViewById<TextViewApp>(R.id.chengke_info_text).text = "${((orderInfoBean.getOrderDetail()))?.getTel()} ${((orderInfoBean.getOrderDetail()))?.getName()}"
                    }
                    4 -> {
                        view.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setText("合程单")
                        view.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_green)
                        view.findViewById<TextViewApp>(R.id.chengke_info_text).text = "$phone $name"
                    }
                    else -> {
                        view.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setText("专车单")
                        view.findViewById<TextViewApp>(R.id.daijia_type_tip_text).setBackgroundResource(R.drawable.corner_small_left_bot_right_top_bg_maincolor)
                        view.findViewById<TextViewApp>(R.id.chengke_info_text).text = "$phone $name"
                    }
                }

                val orderJiedaoke = OrderUtil.isOrderJiedaoke(orderInfoBean)
                val daijiesuanOrder = OrderUtil.isDaijiesuanOrder(orderInfoBean)
                // The two checks give three texts: jiedaoke with daijiesuan, jiedaoke alone, and
                // neither.
                view.findViewById<TextViewApp>(R.id.jiedao_status_text).text =
                    if (orderJiedaoke) (if (daijiesuanOrder) "待支付" else "已接到") else "待接客"
                //未支付 变灰
                view.findViewById<LinearLayout>(R.id.chengke_info_tip_layout).setEnabled(true)
                // Every flag is reset before being set, because rows are recycled and a greyed or
                // selected state would otherwise carry over from a previous order.
                view.findViewById<LinearLayout>(R.id.chengke_info_tip_layout).setSelected(false)
                view.findViewById<TextViewApp>(R.id.chengke_info_tip_text).setEnabled(true)
                view.findViewById<TextViewApp>(R.id.chengke_info_text).setEnabled(true)
                view.findViewById<TextViewApp>(R.id.jiedao_status_text).setEnabled(true)
                if (orderJiedaoke) {
                    view.findViewById<LinearLayout>(R.id.chengke_info_tip_layout).setSelected(true)
                    if (daijiesuanOrder) {
                        view.findViewById<LinearLayout>(R.id.chengke_info_tip_layout).setEnabled(false)
                        view.findViewById<TextViewApp>(R.id.chengke_info_tip_text).setEnabled(false)
                        view.findViewById<TextViewApp>(R.id.chengke_info_text).setEnabled(false)
                        view.findViewById<TextViewApp>(R.id.jiedao_status_text).setEnabled(false)
                    }
                }






                // Same rules as the payload branch, so that a full bind shows the countdown at
                // once instead of waiting for the next tick.
                view.findViewById<LinearLayout>(R.id.yuyue_time_tip_layout).setVisibility(
                    if (orderJinxingz && !(orderInfoBean.getOrderDetail())?.getTimeOfAppointment().isNullOrEmpty()) View.VISIBLE else View.GONE
                )
                if ((orderInfoBean.getOrderDetail())?.getTimeOfAppointment().isNullOrEmpty()) {
                    view.findViewById<TextViewApp>(R.id.yuyue_time_text).setText("")
                } else if (OrderUtil.isOrderJiedaoke(orderInfoBean)) {
                    view.findViewById<TextViewApp>(R.id.yuyue_time_tip_text).setText("预约时间：")
                    view.findViewById<TextViewApp>(R.id.yuyue_time_text).setText(
                        toSumTimeDealSameYear(
                            ((orderInfoBean.getOrderDetail()))?.getTimeOfAppointment()
                        )
                    )
                } else {
                    view.findViewById<TextViewApp>(R.id.yuyue_time_tip_text).setText("距离出发：")
                    val daojishiTime =
                        ((orderInfoBean.getOrderDetail()))?.getTimeOfAppointment()
                            .toLongTime()!! - System.currentTimeMillis()
                    view.findViewById<TextViewApp>(R.id.yuyue_time_text).setText(
                        if (daojishiTime < 0) "已超时" else FormatTimeUtil.formatTimeMsToHMSChina(
                            daojishiTime
                        )
                    )
                }


                view.findViewById<TextViewApp>(R.id.jiedan_text).setText("查看订单")
                // The action text is set but then hidden for every row in this list.
                view.findViewById<TextViewApp>(R.id.jiedan_text).setVisibility(View.GONE)


                    view.findViewById<TextViewApp>(R.id.chufadi_text_daijia).setText((orderInfoBean.getOrderDetail())?.getStartAddr())
                    view.findViewById<TextViewApp>(R.id.mudidi_text_daijia).setText((orderInfoBean.getOrderDetail())?.getEndAddr())
                    // The destination row is hidden only when endLat is exactly 0.0. A null order
                    // detail gives null, which is not equal to 0.0, so the row is shown in that
                    // case.
                    view.findViewById<LinearLayout>(R.id.mudidi_layout_daijia).setVisibility(if ((orderInfoBean.getOrderDetail())?.getEndLat() != 0.0) View.VISIBLE else View.GONE)
                    view.findViewById<TextViewApp>(R.id.time_text_jiedan).setVisibility(View.GONE)
            }
        }

        baseRecyclerAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // Orders passing isOrderJinxingz open OrderDealActivity with their id and type, and
            // all others open DaijiaDetailActivity. Returning to this screen triggers the onResume
            // reload.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val orderInfoBean = itemList.get(position)
                if (OrderUtil.isOrderJinxingz(orderInfoBean)) {
                    OrderDealActivity.newInstance(
                        mContext,
                        orderInfoBean.getId(),
                        null,
                        null,
                        "",
                        0,
                        orderInfoBean.getType()
                    )
                } else {
                    DaijiaDetailActivity.newInstance(mContext, orderInfoBean.getId())
                }
            }
        })


        val layoutManager = ScrollLinearLayoutManager(mContext)
        layoutManager.orientation = OrientationHelper.VERTICAL
        // A zero change duration stops the once-per-second change notifications from animating
        // every row.
        recyclerView.getItemAnimator().setChangeDuration(0)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = baseRecyclerAdapter
        return baseRecyclerAdapter
    }
}
