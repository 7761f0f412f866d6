/*
 * Settings screen whose rows each open a confirmation dialog, another screen, or toggle a stored
 * preference. initView binds every row, and most click handlers first return early when
 * AppUtil.isFastClick reports a repeated tap. Both logout and account cancellation end the same
 * way: they clear the stored login info, then open LoginLayoutActivity. The logout button's
 * visibility is recomputed in initView and again in every onResume, so it follows login changes
 * made on other screens. At the end of initView, a user-info request runs; its success hides the
 * order-taking settings row.
 */
package lornelix.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.GlideCacheUtil
import hzy.app.networklibrary.util.getQidongdaohang
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setQidongdaohang
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.common.AppTipDialogFragment
import lornelix.hzy.app.common.XieyiActivity
import lornelix.hzy.app.login.LoginDealActivity
import lornelix.hzy.app.login.LoginLayoutActivity
import lornelix.hzy.app.login.LoginUtil
import lornelix.hzy.app.util.isNoLoginToLogin

/**
 * Settings screen
 */
class SettingActivity : AppBaseActivity() {

    /**
     * Hands the root LinearLayout of mine_activity_setting to the base class for its empty-layout
     * handling.
     */
    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Rechecking in onResume means the button appears after the user logs in elsewhere and returns
     * here, without recreating the activity.
     */
    override fun onResume() {
        super.onResume()
        initLoginLayout()
    }

    /**
     * Shows logout_text only when isLoginOnly is true; any other result sets it GONE, so it takes
     * no space in the layout.
     */
    private fun initLoginLayout() {
        if (mContext.isLoginOnly()){
            findViewById<TextViewApp>(R.id.logout_text).visibility = View.VISIBLE
        }else{
            findViewById<TextViewApp>(R.id.logout_text).visibility = View.GONE
        }
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("设置")

        initLoginLayout()
        // The logout runs only from the dialog's confirm callback, so dismissing the dialog leaves
        // the session untouched.
        findViewById<TextViewApp>(R.id.logout_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppTipDialogFragment.newInstance("确定退出当前账号吗？").apply {
                mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        // Login info is cleared before the login screen opens, so that screen
                        // starts without the old session.
                        LoginUtil.clearLoginInfo(mContext)
                        LoginLayoutActivity.newInstance(mContext, 1, 0)
                    }
                }
            }.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

        // The cache size is read once here; it is not refreshed on resume, only replaced with
        // "0KB" after a confirmed clear.
        var cacheSize = GlideCacheUtil.getInstance().getCacheSize(mContext)
        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setContentStr(cacheSize)
        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppTipDialogFragment.newInstance("确定清除数据缓存？").apply {
                mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        GlideCacheUtil.getInstance().clearImageAllCache(mContext)
                        // Writes "0KB" directly rather than reading the size again after
                        // clearImageAllCache.
                        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setContentStr("0KB")
                    }
                }
            }.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

        findViewById<LayoutTextWithContent>(R.id.xiugaimima).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // LoginDealActivity opens only when isNoLoginToLogin returns true; otherwise the tap
            // does nothing further here.
            if ((mContext).isNoLoginToLogin()){
                LoginDealActivity.newInstance(mContext, "密码设置", 3, 0)
            }
        }

        findViewById<LayoutTextWithContent>(R.id.yonghuxieyi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The user agreement and the privacy policy share XieyiActivity and differ only in the
            // integer type and title passed in.
            XieyiActivity.newInstance(mContext, 0, "用户协议")
        }

        findViewById<LayoutTextWithContent>(R.id.yingsixieyi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance(mContext, 4, "隐私协议")
        }

        //联系客服
        findViewById<LayoutTextWithContent>(R.id.lianxikefu).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The message is "联系客服" plus a newline and Constant.KEFU_PHONE, so the number shown is
            // the one that is dialed on confirm.
            AppTipDialogFragment.newInstance("联系客服\n"+Constant.KEFU_PHONE,true,true,
                    "联系客服","取消",R.color.main_color,R.color.black,true
            ).apply {
                mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // Confirming hands KEFU_PHONE to AppUtil.callPhoneToActivity; cancelling
                        // does nothing.
                        AppUtil.callPhoneToActivity(mContext, Constant.KEFU_PHONE)
                    }
                }
            }.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

        //关于我们
        findViewById<LayoutTextWithContent>(R.id.about_us).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AboutUsActivity.newInstance(mContext)
        }
        //消息通知
        findViewById<LayoutTextWithContent>(R.id.xiaoxitongzhi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            MessageNotifyActivity.newInstance(mContext)
        }

        //接单设置
        findViewById<LayoutTextWithContent>(R.id.jiedanshezhi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            JiedanSettingActivity.newInstance(mContext)
        }

        //意见反馈
        findViewById<LayoutTextWithContent>(R.id.yijianfankui).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            YijianfankuiActivity.newInstance(mContext)
        }

        // The toggle starts from the stored getQidongdaohang value, so the shown state matches the
        // preference on every open.
        findViewById<TextViewApp>(R.id.qidongdaohang).isSelected = mContext.getQidongdaohang()
        findViewById<TextViewApp>(R.id.qidongdaohang).setOnClickListener {
            // Flips the selected state and then saves that same value, keeping the view and the
            // stored flag equal after each tap.
            findViewById<TextViewApp>(R.id.qidongdaohang).isSelected = !findViewById<TextViewApp>(R.id.qidongdaohang).isSelected
            mContext.setQidongdaohang(findViewById<TextViewApp>(R.id.qidongdaohang).isSelected)
        }
        //注销账号
        findViewById<LayoutTextWithContent>(R.id.zhuxiao_zh_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Confirming calls requestZhuxiaoAccount with no arguments, so phone and code are sent
            // as null.
            ZhuxiaoTipDialogFragment.newInstance().apply {
                mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        //注销账号
                        requestZhuxiaoAccount()
                    }
                }
            }.show(supportFragmentManager, ZhuxiaoTipDialogFragment::class.java.name)
        }

        initData()
    }

    /**
     * 注销账号
     */
    private fun requestZhuxiaoAccount(phone: String? = null, code: String? = null){
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().zhuxiaoAccount(phone, code), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@SettingActivity, null, 1)
                    mContext.showToastCenterText(t.msg)
                    LoginUtil.clearLoginInfo(mContext)
                    LoginLayoutActivity.newInstance(mContext, 1, 0)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@SettingActivity, errorInfo, null, 1)
                }
            })
    }

    /**
     * 请求数据
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Repeats the initData steps: it shows the empty-loading state again, then re-sends the
     * user-info request.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * 请求网络
     */
    private fun requestData() {
        // Fetches the profile for getUserId(mContext). On success it calls nextInfoCommon without
        // a mode argument. Whenever data is non-null, it hides the jiedanshezhi row without
        // reading any profile field. A null data leaves the row visible. Errors go to
        // errorInfoCommon.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@SettingActivity, null)
                    t.data?.apply {
                        findViewById<LayoutTextWithContent>(R.id.jiedanshezhi).visibility = View.GONE
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@SettingActivity, errorInfo, null)
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_setting
    }

    companion object {

        /**
         * Starts the screen with a plain Intent that carries no extras; all state is loaded in
         * initView and requestData.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, SettingActivity::class.java))
        }
    }
}
