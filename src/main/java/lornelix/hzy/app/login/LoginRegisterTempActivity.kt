/*
 * Shows a screen with a login button and a register button. Opening it first finishes every other
 * open activity. It then reads entryType and dealType from the intent. Each button passes those
 * two values on to the login or register screen and then finishes this one.
 */
package lornelix.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

class LoginRegisterTempActivity : AppBaseActivity() {

    private var entryType = 0//来源
    private var dealType = 0 //登录成功后的处理方式

    override fun getEmptyLayout(): View = findViewById<FrameLayout>(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.login_activity_login_register_temp

    companion object {
        fun newInstance(mContext: Context, entryType: Int, dealType: Int) {
            mContext.startActivity(Intent(mContext, LoginRegisterTempActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("dealType", dealType))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //关闭所有已打开的页面
        AppManager.finishAllActivity()
        // These extras are read before super.onCreate, so they are already set for any setup the
        // base class runs. A missing extra leaves the default of 0.
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<TextViewApp>(R.id.login_text).setOnClickListener {
            // Repeated quick taps are dropped, so only one target screen is launched per burst of
            // taps.
            if (AppUtil.isFastClick())
                return@setOnClickListener
            LoginLayoutActivity.newInstance(mContext, entryType, dealType, true)
            // Finishing here removes the chooser from the back stack, so pressing back on the next
            // screen does not return to it.
            finish()
        }
        findViewById<TextViewApp>(R.id.register_text).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            RegisterLayoutActivity.newInstance(mContext, entryType, dealType)
            finish()
        }
        initData()
    }

    private fun initData() {

    }

}
