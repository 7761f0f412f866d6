/*
 * Shows the phone-and-password login screen, prefilling the phone field from getPhone. The login
 * button validates input and posts the login call. The register button opens
 * RegisterLayoutActivity with the same entryType and dealType, then closes this screen. The
 * top-level loginSuccess is shared with registration: it saves the returned info, may open the
 * base-info upload screen and closes the calling activity.
 */
package lornelix.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.mine.UploadInfoActivity
import lornelix.hzy.app.mine.UploadInfoFragment

/**
 * 登录（手机号 + 密码）
 */
class LoginLayoutActivity : AppBaseActivity() {

    private var entryType = 0//来源
    private var dealType = 0 //登录成功后的处理方式

    companion object {
        /**
         * Only entryType and dealType go into the Intent.
         */
        fun newInstance(mContext: Context, entryType: Int, dealType: Int, isFinishOther: Boolean = false) {
            mContext.startActivity(Intent(mContext, LoginLayoutActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("dealType", dealType))
        }
    }

    override fun getLayoutId(): Int = R.layout.login_activity_login

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    /**
     * The extras are read before super.onCreate; when an extra is absent, the field keeps its
     * current value of 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("登录")
        findViewById<EditTextApp>(R.id.phone_edit).setText(getPhone(mContext))
        findViewById<TextViewApp>(R.id.login_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestLogin()
        }
        findViewById<TextViewApp>(R.id.register_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            RegisterLayoutActivity.newInstance(mContext, entryType, dealType)
            // Finishing here removes login from the back stack, so back from registration does not
            // return to this screen.
            finish()
        }
    }

    private fun requestLogin() {
        val phone = findViewById<EditTextApp>(R.id.phone_edit).text.toString().trim()
        val password = findViewById<EditTextApp>(R.id.password_edit).text.toString()
        // The phone rule is the same 11-character trimmed-length check that LoginFragment uses,
        // but here the password only has to be non-empty.
        if (phone.length != 11) {
            showToast(mContext, "请输入正确的手机号")
            return
        }
        if (password.isEmpty()) {
            showToast(mContext, "请输入密码")
            return
        }
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().login(phone, password), mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginLayoutActivity, null, 1)
                // Null data skips loginSuccess and leaves this screen open.
                t.data?.let { loginSuccess(mContext, it) }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginLayoutActivity, errorInfo, null, 1)
            }
        })
    }
}

/**
 * 登录或注册成功：保存登录信息；资料未提交或未实名认证时先去提交基本信息
 */
fun loginSuccess(mContext: BaseActivity, info: LoginInfoBean) {
    // The login info is saved before any navigation, so the upload screen starts with it already
    // stored.
    LoginUtil.setLoginInfo(mContext, info)
    // A missing realPeopleAuth counts as id 0. With isHasBaseInfo 1 and realPeopleAuth null, the
    // upload screen opens; with isHasBaseInfo 1 and id 5, it does not.
    if (info.isHasBaseInfo == 0 || (info.realPeopleAuth?.id ?: 0) == 0) {
        UploadInfoActivity.newInstance(mContext, "基本信息", UploadInfoFragment.ENTRY_TYPE_BASE_INFO)
    }
    // Runs in both branches, so the caller closes even after the upload screen is started.
    mContext.finish()
}
