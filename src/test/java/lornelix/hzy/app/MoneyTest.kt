/*
 * Walks through the driver's money screens after a login: statistics, notices, VIP purchase,
 * wallet, top-up and withdrawal. Screens are reached through open(), which clears the activity's
 * queue of started intents, taps, and starts the screen that tap asked for. Payments go through
 * the pay dialog with Alipay reported as installed, and PayTask.resultStatus decides the answer.
 * Results are read from the server's data through me() and payments(), and from the app's stored
 * vipStatus.
 */
package lornelix.hzy.app

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.google.gson.JsonObject
import hzy.app.networklibrary.base.BaseDialogFragment
import lornelix.hzy.app.common.ZhifuDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MoneyTest : AppTest() {
    private fun home(): Activity {
        login()
        val main = start(MainActivity::class.java)
        settle()
        return main
    }

    /** Taps a view (after the app's 0.5 s double-tap guard) and starts the screen it opens. */
    private fun open(from: Activity, id: Int): Activity {
        // Empties the queue of earlier started intents, so next() reads the one this tap asks for
        // rather than one left over from startup.
        while (shadowOf(from).nextStartedActivity != null) Unit
        click(from, id)
        return next(from)
    }

    private fun me(): JsonObject = synchronized(server) {
        server.data().getAsJsonArray("drivers").map { it.asJsonObject }.first { it["phone"].asString == QUALIFIED }
    }

    /**
     * Counts the payment records the server holds, or 0 while it has none.
     */
    private fun payments() = synchronized(server) { server.data().getAsJsonArray("payments")?.size() ?: 0 }

    /**
     * The app's own record of membership, kept in the SharedPreferences file hzy_app_info, with 0
     * when unset.
     */
    private fun localVip() = app.getSharedPreferences("hzy_app_info", 0).getInt("vipStatus", 0)

    private fun rows(activity: Activity): RecyclerView = view(activity, R.id.recycler_view)

    /** Picks Alipay in the pay dialog and confirms; the Alipay app counts as installed. */
    private fun payByAlipay(activity: Activity) {
        // Registering a resolver for the alipays: link makes the package manager report that the
        // Alipay app is present.
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.eg.android.AlipayGphone"; name = "Pay" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), info)
        val dialog = dialog(activity, ZhifuDialogFragment::class.java) as BaseDialogFragment
        tapView(dialog.mView.findViewById<View>(R.id.zhifubao_text))
        Thread.sleep(510)
        tapView(dialog.mView.findViewById<View>(R.id.confirm_text))
    }

    @Test
    fun statisticsShowTodayAndYesterday() {
        val tongji = open(home(), R.id.tongjizhongxin)
        waitUntil("today's income") { text(tongji, R.id.daijiadingdan_shouyi) == "58元" }
        assertEquals("1", text(tongji, R.id.danjiawanchengdingdanshu))
        view<TabLayout>(tongji, R.id.tab_layout).getTabAt(1)!!.select()
        // Yesterday's figures sit in the second fragment's view, which is searched directly as
        // that tab's page.
        val yesterday = (tongji as FragmentActivity).supportFragmentManager.fragments[1].view!!
        waitUntil("yesterday's income") { yesterday.findViewById<TextView>(R.id.daibaoyang_dingdan_shouyi).text.toString() == "36.5元" }
    }

    @Test
    fun noticesOpenTheirDetail() {
        val main = home()
        waitUntil("notice bar") { text(main, R.id.gonggao_text).isNotEmpty() }
        val list = open(main, R.id.gonggao_info_layout)
        waitUntil("notices") { rows(list).adapter?.itemCount == 2 }
        settle(100)
        Thread.sleep(510)
        // Tapping the second row opens that notice's detail screen.
        tapView(rows(list).findViewHolderForAdapterPosition(1)!!.itemView)
        val detail = next(list)
        assertEquals("节假日奖励", text(detail, R.id.title_text))
        assertEquals("节假日期间完成订单可获得额外奖励。", text(detail, R.id.content_text))
    }

    @Test
    fun vipPurchaseUnpaidChangesNothing() {
        val vip = open(home(), R.id.vip_info_layout)
        waitUntil("plans") { rows(vip).adapter?.itemCount == 3 && text(vip, R.id.confirm_text) == "立即开通" }
        click(vip, R.id.confirm_text)
        payByAlipay(vip)
        waitUntil("pay answer") { toast() == "支付失败" }
        // One payment record exists even though nothing was paid, and neither the server's isVip
        // nor the stored vipStatus changed.
        assertEquals(1, payments())
        assertEquals(0, me()["isVip"].asInt)
        assertEquals(0, localVip())
        assertEquals("立即开通", text(vip, R.id.confirm_text))
    }

    @Test
    fun vipPaidRunsPaySuccessButTheGateReadsTheServer() {
        val main = home()
        val vip = open(main, R.id.vip_info_layout)
        waitUntil("plans") { rows(vip).adapter?.itemCount == 3 }
        // With resultStatus 9000 the pay answer is success. The finally block restores 6001 for
        // later tests.
        PayTask.resultStatus = "9000"
        try {
            click(vip, R.id.confirm_text)
            payByAlipay(vip)
            waitUntil("paid") { toast() == "支付成功" }
        } finally {
            PayTask.resultStatus = "6001"
        }
        // The paid path stores vipStatus 1 locally, yet the start button still leaves the server's
        // status at 0, because isVip on the server is unchanged.
        assertEquals(1, localVip())
        click(main, R.id.kaishitingdan)
        settle()
        assertEquals(0, me()["status"].asInt)
    }

    @Test
    fun walletShowsBalanceBillsAndUnpaidTopUp() {
        val wallet = open(home(), R.id.wodeqianbao)
        waitUntil("balance") { text(wallet, R.id.money_tip_text) == "¥256.5" }
        val bills = open(wallet, R.id.fabiao_text_header)
        waitUntil("bills") { rows(bills).adapter?.itemCount == 3 }
        val chongzhi = open(wallet, R.id.confirm_text)
        // An amount of 0 is refused on the spot with a toast, checked without waiting for any
        // request.
        type(chongzhi, R.id.money_edit, "0")
        click(chongzhi, R.id.confirm_text)
        assertEquals("请输入正确的充值金额", toast())
        type(chongzhi, R.id.money_edit, "50")
        click(chongzhi, R.id.confirm_text)
        payByAlipay(chongzhi)
        waitUntil("pay answer") { toast() == "支付失败" }
        assertEquals(1, payments())
        // Starting the top-up records a payment, but the unpaid answer leaves the balance at
        // 256.5.
        assertEquals(256.5, me()["balance"].asDouble, 0.001)
    }

    @Test
    fun withdrawLowersTheBalance() {
        val wallet = open(home(), R.id.wodeqianbao)
        waitUntil("balance") { text(wallet, R.id.money_tip_text) == "¥256.5" }
        val tixian = open(wallet, R.id.tixian_text)
        assertEquals("当前账户可提现 256.5元", text(tixian, R.id.zhanghu_money_tip_text))
        // Tapping the tip fills the amount field with 256, the whole part of 256.5.
        click(tixian, R.id.zhanghu_money_tip_text)
        assertEquals("256", text(tixian, R.id.content_edit))
        type(tixian, R.id.content_edit, "100")
        type(tixian, R.id.name_edit, "张伟")
        type(tixian, R.id.account_edit, "13800000002")
        click(tixian, R.id.confirm_text)
        // Withdrawing 100 finishes the screen and leaves 156.5. The wallet shows the new figure
        // once it reloads.
        waitUntil("withdrawn") { tixian.isFinishing }
        assertEquals(156.5, me()["balance"].asDouble, 0.001)
        waitUntil("wallet reloads") { text(wallet, R.id.money_tip_text) == "¥156.5" }
    }

    @Test
    fun withdrawRefusesBadAmounts() {
        login()
        // Opens the withdrawal screen directly, passing balance 256.5 as an extra.
        val tixian = start(lornelix.hzy.app.mine.TiXianActivity::class.java,
                Intent(app, lornelix.hzy.app.mine.TiXianActivity::class.java).putExtra("balance", 256.5))
        type(tixian, R.id.name_edit, "张伟")
        type(tixian, R.id.account_edit, "13800000002")
        // An amount of 12. is refused at once. An amount of 300, above the balance, is refused
        // only by a later asynchronous answer, and the screen stays open with the balance
        // unchanged.
        type(tixian, R.id.content_edit, "12.")
        click(tixian, R.id.confirm_text)
        assertEquals("请输入正确的提现金额", toast())
        type(tixian, R.id.content_edit, "300")
        click(tixian, R.id.confirm_text)
        waitUntil("refusal") { toast() == "可提现余额不足" }
        assertTrue(!tixian.isFinishing)
        assertEquals(256.5, me()["balance"].asDouble, 0.001)
    }
}
