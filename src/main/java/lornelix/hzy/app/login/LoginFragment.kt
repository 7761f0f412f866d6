/*
 * Runs the registration form as a fragment inside RegisterLayoutActivity. The code button
 * validates the phone and requests a register verification code, showing whatever message comes
 * back. The confirm button checks phone, code, password and the host's agreement state in turn,
 * then sends the register call. A successful response with data goes to loginSuccess.
 */
package lornelix.hzy.app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R

/**
 * 注册：手机号、验证码、密码
 */
class LoginFragment : BaseFragment() {

    /**
     * Starts as ENTRY_TYPE_REGISTER but is replaced in onCreate whenever arguments exist;
     * Bundle.getInt returns 0 for a missing key, so arguments without "entryType" give 0, not this
     * default.
     */
    private var entryType = Constant.ENTRY_TYPE_REGISTER

    companion object {
        /**
         * The keys written here must match those read back in onCreate, which reads only
         * "entryType".
         */
        fun newInstance(entryType: Int, dealType: Int, title: String): LoginFragment {
            val fragment = LoginFragment()
            fragment.arguments = Bundle().apply {
                putInt("entryType", entryType)
                putInt("dealType", dealType)
                putString("title", title)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.login_fragment_login

    override fun getEmptyLayout(): View = mView.findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply { entryType = getInt("entryType") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<TextViewApp>(R.id.code_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // phoneStr has already shown its toast on a bad number, so this just returns.
            val phone = phoneStr() ?: return@setOnClickListener
            BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(phone, Constant.CODE_REGISTER), mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    showToast(mContext, t.msg)
                }

                override fun error(errorInfo: String?) {
                    showToast(mContext, errorInfo)
                }
            })
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestRegister()
        }
    }

    /**
     * Only the trimmed length is checked: "  13800000000 " passes as 13800000000, and any
     * 11-character text passes.
     */
    private fun phoneStr(): String? {
        val phone = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString().trim()
        if (phone.length != 11) {
            showToast(mContext, "请输入正确的手机号")
            return null
        }
        return phone
    }

    private fun requestRegister() {
        val phone = phoneStr() ?: return
        val code = mView.findViewById<EditTextApp>(R.id.code_edit).text.toString().trim()
        // The password is not trimmed, so spaces count toward its length.
        val password = mView.findViewById<EditTextApp>(R.id.password_edit).text.toString()
        if (code.isEmpty()) {
            showToast(mContext, "请输入验证码")
            return
        }
        // Five characters are rejected and six are accepted.
        if (password.length < 6) {
            showToast(mContext, "请输入6位以上密码")
            return
        }
        // The host must be a RegisterLayoutActivity; under any other activity this cast throws
        // ClassCastException.
        if (!(mContext as RegisterLayoutActivity).isAgreeXieyi()) {
            showToast(mContext, "请先阅读并同意用户服务协议和隐私协议")
            return
        }
        // Checks run in a fixed order and the first failure toasts and returns, so at most one
        // message shows and no request goes out.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().register(phone, code, password), mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragment, null, 1)
                // When data is null, loginSuccess is skipped and the screen stays open.
                t.data?.let { loginSuccess(mContext, it) }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragment, errorInfo, null, 1)
            }
        })
    }
}
