/*
 * Runs the withdrawal screen, where the user enters an amount, a payee name and an account, and
 * the entries are checked when confirm is tapped. The balance comes from an intent extra and is
 * shown in a label; tapping that label fills the amount with the balance cut down to a whole
 * number. After the checks pass, saveAccountName stores or clears the name and account based on
 * the toggle state, and then requestTixian sends the request. On success the screen posts
 * TixianSuccessEvent and closes; on failure it stays open.
 */
package lornelix.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getBindZfbAccount
import hzy.app.networklibrary.util.getBindZfbName
import hzy.app.networklibrary.util.getRemeberZfb
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setBindZfbAccount
import hzy.app.networklibrary.util.setBindZfbName
import hzy.app.networklibrary.util.setRemeberZfb
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText

import java.math.RoundingMode
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.mine_activity_tixian.*

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.util.isNoLoginToLogin

class TiXianActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View
        = findViewById(R.id.root_layout)
    private var balance = 0.0 //账户余额

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the field is already set before anything the base class
        // runs during creation; stays 0.0 when the extra is absent.
        balance = intent.getDoubleExtra("balance", balance)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        immersionBar()?.statusBarColor(R.color.gray_ed)?.init()
        layout_header.setTitle("提现")
        AppUtil.setFloatEdittext(content_edit, 11)
        money_tip_text.text = AppUtil.getRMBTip()
        // Restores the toggle from the stored flag; tapping only flips the view state, and the
        // flag is written back only on confirm, in saveAccountName.
        baocun_tip_text.isSelected = getRemeberZfb(mContext)
        baocun_tip_text.setOnClickListener { view ->
            baocun_tip_text.isSelected = !(baocun_tip_text.isSelected)
        }
        // Prefills from stored values; after a confirm with the toggle off these were saved as
        // empty strings, so the fields start empty.
        showAccountName()
        confirm_text.setOnClickListener { view ->
            //防止按钮重复点击
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            //验证输入金额
            if (content_edit.text.isNullOrEmpty()) {
                showToast(mContext, content_edit.hint.toString())
                return@setOnClickListener
            }
            val s = content_edit.text.toString()
            // Rejects a trailing dot such as "12." and a zero such as "0" or "0.00". Other input
            // still has to parse below.
            if (s.endsWith(".") || s.toDoubleOrNull() == 0.0) {
                showToast(mContext, "请输入正确的提现金额")
                return@setOnClickListener
            }
            try {
                val number = s.toDouble()
                LogUtil.show("number：$number", "金额")
            } catch (e: Exception) {
                e.printStackTrace()
                showToast(mContext, "请输入正确的提现金额")
                return@setOnClickListener
            }
            //验证输入收款人名字
            if (name_edit.text.isNullOrEmpty()) {
                showToast(mContext, name_edit.hint.toString())
                return@setOnClickListener
            }
            //验证输入账号、手机号
            if (account_edit.text.isNullOrEmpty()) {
                showToast(mContext, account_edit.hint.toString())
                return@setOnClickListener
            }
            // Runs before the request, so the stored name and account change even if the request
            // then fails.
            saveAccountName()
            requestTixian()
        }
        initData()
    }

    private fun requestTixian() { //提现
        mContext.showDialogLoading(true)
        // Sends the amount text as typed, such as "12.50", not the parsed Double.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().tixian(
                getUserId(mContext),
                content_edit.text.toString(),
                name_edit.text.toString(),
                account_edit.text.toString(),
                2
            ), mContext, this, object : HttpObserver<String?>(mContext) {
                override fun next(t: BaseResponse<String?>) {
                    // Success path: common handling first, then the event for any subscribers, the
                    // server's message, and finally closing the screen.
                    BaseRequestUtil.nextInfoCommon(mContext, this@TiXianActivity, null, 1)
                    //发送通知
                    EventBusUtil.post(TixianSuccessEvent())
                    showToastCenterText(mContext, t.msg)
                    finish()
                }

                override fun error(errorInfo: String?) {
                    // No finish here, so the entered values stay on screen for another try.
                    BaseRequestUtil.errorInfoCommon(mContext, this@TiXianActivity, errorInfo, null, 1)
                }
            })
    }

    private fun showAccountName() { //显示支付宝账号和提现人
        val account = getBindZfbAccount(mContext)
        val name = getBindZfbName(mContext)
        account_edit.setText(account)
        account_edit.setSelection(account.length)
        name_edit.setText(name)
        name_edit.setSelection(name.length)
    }

    private fun saveAccountName() {
        setRemeberZfb(mContext, baocun_tip_text.isSelected)
        if (baocun_tip_text.isSelected) { //保存支付宝账号和提现人
            setBindZfbAccount(mContext, account_edit.text.toString())
            setBindZfbName(mContext, name_edit.text.toString())
        } else { //不保存支付宝账号和提现人
            setBindZfbAccount(mContext, "")
            setBindZfbName(mContext, "")
        }
    }

    /**
     * Carries no data; subscribers match it only by its type.
     */
    class TixianSuccessEvent //提现成功事件

    private fun initData() {
        // Pattern "0" keeps no decimals, and with DOWN it truncates, so 123.99 formats as "123".
        val df = DecimalFormat("0")
        df.roundingMode = RoundingMode.DOWN //不保留小数，用截取法，不用四舍五入法
        zhanghu_money_tip_text.text = "当前账户可提现 " + AppUtil.formatPrice(balance) + "元"
        zhanghu_money_tip_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // A balance of 0.5 fills "0", which the confirm check then rejects as a zero amount.
            val txMoney = df.format(balance)
            content_edit.setText(txMoney)
            content_edit.setSelection(txMoney.length)
        }
    }

    override fun getLayoutId(): Int
        = R.layout.mine_activity_tixian

    companion object {
        fun newInstance(mContext: BaseActivity, balance: Double) { //提现
            // When the login check returns false, nothing is started.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(
                Intent(mContext, TiXianActivity::class.java)
                    .putExtra("balance", balance)
            )
        }
    }
}
