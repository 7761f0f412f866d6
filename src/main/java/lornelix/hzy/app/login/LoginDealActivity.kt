/*
 * Password reset screen for the stored phone number. initView shows the phone from getPhone, the
 * code button requests a CODE_FORGET_PWD code and toasts the reply, and the confirm button runs
 * requestUpdatePassword. That method checks the inputs locally in a fixed order, stops at the
 * first failure with a toast, and only then shows a loading dialog and sends phone, code and
 * password; on success the activity finishes.
 */
package lornelix.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

/**
 * 密码设置：验证码 + 新密码
 */
class LoginDealActivity : AppBaseActivity() {

    private var title = ""

    companion object {
        /**
         * entryType and dealType are put into the Intent, but onCreate reads only the title.
         */
        fun newInstance(mContext: Context, title: String, entryType: Int, dealType: Int) {
            mContext.startActivity(Intent(mContext, LoginDealActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("entryType", entryType)
                    .putExtra("dealType", dealType))
        }
    }

    override fun getLayoutId(): Int = R.layout.login_activity_deal

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        // Read once and captured by both click handlers below.
        val phone = getPhone(mContext)
        findViewById<TextViewApp>(R.id.phone_text).text = phone
        findViewById<TextViewApp>(R.id.code_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // No loading dialog for this request; both outcomes only show a toast.
            BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(phone, Constant.CODE_FORGET_PWD), mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    showToast(mContext, t.msg)
                }

                override fun error(errorInfo: String?) {
                    showToast(mContext, errorInfo)
                }
            })
        }
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestUpdatePassword(phone)
        }
    }

    private fun requestUpdatePassword(phone: String) {
        // Only the code is trimmed; the password is used exactly as typed, spaces included.
        val code = findViewById<EditTextApp>(R.id.code_edit).text.toString().trim()
        val password = findViewById<EditTextApp>(R.id.password_edit).text.toString()
        if (code.isEmpty()) {
            showToast(mContext, "请输入验证码")
            return
        }
        // At least 6 characters are required, e.g. "12345" is rejected and "123456" passes.
        if (password.length < 6) {
            showToast(mContext, "请输入6位以上密码")
            return
        }
        // The repeat field is checked last, so a mismatch is reported only after code and length
        // pass.
        if (password != findViewById<EditTextApp>(R.id.password_edit_again).text.toString()) {
            showToast(mContext, "两次输入的密码不一致")
            return
        }
        // Shown only after every check passes, so rejected input never leaves the dialog up.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updatePassword(phone, code, password), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginDealActivity, null, 1)
                showToast(mContext, t.msg)
                finish()
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginDealActivity, errorInfo, null, 1)
            }
        })
    }
}
