/*
 * Shows the signed-in user's balance and any pending reward, fetched from the userInfo API, and
 * links to QianbaoMingxiActivity, ChongzhiActivity and TiXianActivity. initView attaches every
 * listener first and then calls initData. initData and retry show the empty-state loading view
 * before requestData, while pull-to-refresh and the two EventBus handlers call requestData
 * directly. The balance field is written by the response handler and read by the tixian_text
 * click.
 */
package lornelix.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.util.isNoLoginToLogin

/**
 * 钱包
 */
class QianbaoActivity : AppBaseActivity() {

    companion object {
        /**
         * The screen starts only when isNoLoginToLogin() on the context returns true; otherwise
         * this call launches nothing.
         */
        fun newInstance(mContext: Context) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, QianbaoActivity::class.java))
            }
        }
    }

    /**
     * This holds the balance from the last response that carried data. It stays 0.0 until then, so
     * a tap on tixian_text before the first load passes 0.0 to TiXianActivity.
     */
    private var balance = 0.0

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_qianbao
    }

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("")
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text = "账单"
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // isFastClick makes a rapid second tap return early, so only one statement screen
                // is opened per burst of taps.
                if (AppUtil.isFastClick()) {
                    return
                }
                QianbaoMingxiActivity.newInstance(mContext)
            }
        })

        ViewUtil.initSrlNestScroll(findViewById(R.id.srl), findViewById(R.id.nest_scroll_view), true, false)
        // A pull-to-refresh reloads without showEmptyLoading, so the current content stays visible
        // while the request runs.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                requestData()
            }

        })
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ChongzhiActivity.newInstance(mContext)
            }
        })
        findViewById<TextViewApp>(R.id.tixian_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // This passes the balance cached from the latest successful response, not a
                // freshly fetched one.
                TiXianActivity.newInstance(mContext, balance)
            }
        })
        // Loading starts only after every listener above is attached.
        initData()
    }

    /**
     * Each of these subscribers refetches user info after a payment or tixian success event.
     * Delivery on the main thread lets requestData update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TiXianActivity.TixianSuccessEvent) {
        requestData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)), mContext, this
            , object : HttpObserver<PersonInfoBean>(mContext) {
                // nextInfoCommon runs before the null check, so the srl is handed over even when
                // data is null. In that case balance and the texts keep their earlier values.
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@QianbaoActivity, findViewById(R.id.srl))
                    t.data?.let { personBean ->
                        balance = personBean.balance
                        findViewById<TextViewApp>(R.id.money_tip_text).text = AppUtil.formatPriceWithRmb(balance)
                        // The tip is hidden on every response, so a tip shown by an earlier
                        // response disappears when orderReward is no longer above 0.
                        findViewById<TextViewApp>(R.id.dairuzhang_tip_text).visibility = View.GONE
                        // For example, an orderReward of 12.5 shows formatPriceWithRmb(12.5)
                        // followed by " 待入账". A value of 0 or below leaves the tip hidden.
                        if (personBean.orderReward > 0) {
                            findViewById<TextViewApp>(R.id.dairuzhang_tip_text).visibility = View.VISIBLE
                            findViewById<TextViewApp>(R.id.dairuzhang_tip_text).text =
                                "${AppUtil.formatPriceWithRmb(personBean.orderReward)} 待入账"
                            // This listener is attached again on each response that has a pending
                            // reward. It opens QianbaoMingxiActivity with the title "待入账账单" and
                            // entryType 2.
                            findViewById<TextViewApp>(R.id.dairuzhang_tip_text).setOnClickListener(object :
                                View.OnClickListener {
                                override fun onClick(p0: View?) {
                                    if (AppUtil.isFastClick()) {
                                        return
                                    }
                                    QianbaoMingxiActivity.newInstance(mContext, "待入账账单", 2)
                                }
                            })
                        }
                    }
                }

                // Failures go to errorInfoCommon with the same srl as the success path.
                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@QianbaoActivity, errorInfo, findViewById(R.id.srl)
                    )
                }
            })
    }

}
