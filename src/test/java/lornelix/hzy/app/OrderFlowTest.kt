/*
 * Tests for type 0 orders cover the order hall, push handling, paging, each step of the order
 * screen and the requests those steps send to the test server. Pushes are collected from the
 * server's listener and delivered to the app on demand, so a test controls when the app sees them.
 * The order screen is opened directly with an order id. The tests then walk it through its
 * statuses via the right-hand action and the tip dialogs, checking server JSON and screen titles
 * together. Helpers at the end search the fragment tree recursively and read the push list's
 * private rows by reflection. They also poll until a lookup returns non-null.
 */
package lornelix.hzy.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.google.gson.JsonObject
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.OrderPushInfoBean
import hzy.app.networklibrary.util.setLatitude
import hzy.app.networklibrary.util.setLongitude
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.MsgEditText
import lornelix.hzy.app.common.AppTipDialogFragment
import lornelix.hzy.app.common.InputContentDialogFragment
import lornelix.hzy.app.main.OrderDealActivity
import lornelix.hzy.app.main.OrderPushListFragment
import lornelix.hzy.app.main.TingdanActivity2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Order type 0 (专车): the hall, the order screen's steps and what they send to the server. */
class OrderFlowTest : AppTest() {

    @Test
    fun pushedOrderReloadsHallAndAcceptedOrderIsInProgress() {
        // Set before login, so the logged-in driver is already VIP.
        synchronized(server) { server.data().getAsJsonArray("drivers")[1].asJsonObject.addProperty("isVip", 1) }
        login()
        val pushes = mutableListOf<String>()
        // Captures each push's extras instead of delivering it, so the row can first be shown to
        // be absent.
        server.setPushListener { _, extras -> pushes.add(extras) }
        // The controller is kept so the hall can later be paused and resumed.
        val ctl = Robolectric.buildActivity(TingdanActivity2::class.java).setup()
        val hall = ctl.get()
        tap(hall, R.id.tingzhitingdan)
        // The toggle's label changes once listening is on.
        waitUntil("listening") { text(hall, R.id.tingzhitingdan) == "停止接单" }
        settle(800)
        // The order is placed after listening has settled, so a push is generated for it.
        val id = server.addOrder(0, "天安门", 39.9087, 116.3975, "国贸", 39.9088, 116.4600, "13900000009")
        settle(300)
        // Before the push is delivered, the new order's row must not be in the hall.
        assertEquals(null, row(hall, R.id.viewpager, "天安门"))
        // Hands every captured push to the app as a received notification.
        pushes.forEach { JPushInterface.deliverPush(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, it) }
        val row = waitFor("pushed row") { row(hall, R.id.viewpager, "天安门") }
        // Accepts through the button inside the pushed row.
        tap(row.findViewById(R.id.jiedan_text))
        waitUntil("accepted") { order(id)["status"].asInt == 1 }
        // The order now belongs to driver 2, the logged-in driver.
        assertEquals(2, order(id)["_driverId"].asInt)
        assertEquals(OrderDealActivity::class.java.name, waitFor("order screen") { shadowOf(hall).nextStartedActivity }.component!!.className)
        // Pausing and resuming the hall makes it reload, which should list the accepted order
        // under the in-progress list.
        ctl.pause().resume()
        val jdz = waitFor("in-progress row") { row(hall, R.id.recycler_view_jiedanzhong, "天安门") }
        tap(jdz)
        val deal = next(hall)
        // Opening the in-progress order resumes it at the step after acceptance.
        waitUntil("resumed order") { title(deal) == "前往出发地" }
    }

    @Test
    fun pushesExpiringTogetherAreAllReported() {
        val ids = listening(2)
        val hall = start(TingdanActivity2::class.java)
        val page = waitFor("pushed rows") { pushPage(hall)?.takeIf { pushRows(it).size == 2 } }
        // Both rows' 30 s countdowns run out on the same tick.
        pushRows(page).forEach { it.createTime -= 31000 }
        // One second of main-looper time lets a single countdown tick see both rows as expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Both pushes must be reported to the server, each ending at push status 2.
        waitUntil("both reported") { synchronized(server) { pushes(ids).all { it["status"].asInt == 2 } } }
    }

    @Test
    fun hallReloadedOnReturnThenPagedRepeatsNoPush() {
        // Twenty-five orders with a page size of ten: the first page shows 10 rows, and one more
        // page should make exactly 20.
        listening(25)
        val ctl = Robolectric.buildActivity(TingdanActivity2::class.java).setup()
        val page = waitFor("first page") { pushPage(ctl.get())?.takeIf { pushRows(it).size == 10 } }
        // The reload on return must replace the first page, not append to it, or the next page
        // would repeat rows.
        ctl.pause().resume()
        settle()
        // Scrolls to the last row and then drags the refresh layout up by a third of the page
        // height to trigger loading the next page.
        page.view!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(pushRows(page).size - 1)
        settle(200)
        drag(page.view!!.findViewById(R.id.srl), -page.view!!.height / 3f)
        waitUntil("next page") { pushRows(page).size > 10 }
        settle()
        assertEquals(20, pushRows(page).size)
        // As many distinct ids as rows means no push appears twice.
        assertEquals(20, pushRows(page).map { it.id }.toSet().size)
    }

    @Test
    fun orderGoesThroughEveryStepWithConfirms() {
        login()
        val id = server.addOrder(0, "天安门", 39.9087, 116.3975, "国贸", 39.9088, 116.4600, "13900000009")
        val deal = open(id)
        waitUntil("accept page") { title(deal) == "等待接单" }
        // the route to the passenger is drawn on the order screen's map
        waitUntil("route") { view<com.amap.api.maps.TextureMapView>(deal, R.id.mapview).map.polylines.isNotEmpty() }
        // Before acceptance there is no left-hand action.
        assertEquals(View.GONE, view<View>(deal, R.id.action_left_layout).visibility)
        tap(deal, R.id.action_right_layout)
        waitUntil("to start") { order(id)["status"].asInt == 1 && title(deal) == "前往出发地" }
        step(deal, "确定已到达出发地，等待客户？", 2, "等待客户")
        tap(deal, R.id.action_left_layout)
        // On the waiting page, the left action starts waiting, and the label and the server's
        // isWait flag change together.
        waitUntil("waiting") { text(deal, R.id.action_text_left) == "暂停等待" && wait(id)["isWait"].asInt == 1 }
        step(deal, "确定已接到客户，开始行程？", 3, "出行进行中")
        // Starting the trip turns waiting off on the server.
        assertEquals(0, wait(id)["isWait"].asInt)
        step(deal, "确定已到达目的地，出行完成？", 4, "出行完成")
        tap(deal, R.id.action_right_layout)
        // At status 4 one tap brings two dialogs in turn: the payment reminder and then the
        // payment confirmation.
        confirm(deal, "目的地已到达，提醒支付出行费用")
        confirm(deal, "确认已支付出行费用？")
        // Confirming payment moves the order to status 10 and closes the screen.
        waitUntil("paid") { order(id)["status"].asInt == 10 && deal.isFinishing }
        assertEquals("出行已完成", toast())
    }

    @Test
    fun acceptAfterAnotherDriverShowsServerMessage() {
        login()
        val id = server.addOrder(0, "天安门", 39.9087, 116.3975, "国贸", 39.9088, 116.4600, "13900000009")
        val deal = open(id)
        waitUntil("accept page") { title(deal) == "等待接单" }
        // Logs a second driver in through the API and pulls its token from the raw response.
        val other = Regex("\"token\":\"(\\w+)\"").find(api("login", "phone" to NEW_DRIVER, "password" to "123456"))!!.groupValues[1]
        // That driver takes the order first, so the logged-in driver's accept must be refused.
        api("updateOrderStatus", "orderId" to id, "status" to 1, token = other)
        tap(deal, R.id.action_right_layout)
        waitUntil("refusal") { toast() == "订单已被其他司机接走" }
        // The order stays with driver 1, and the screen stays on the accept step.
        assertEquals(1, order(id)["_driverId"].asInt)
        assertEquals("等待接单", title(deal))
    }

    @Test
    fun navigateAndCallCustomer() {
        login()
        val id = acceptedOrder(1)
        val deal = open(id)
        waitUntil("to start") { title(deal) == "前往出发地" }
        // A latitude of 0.0 makes navigation refuse with a toast instead of launching anything.
        setLatitude(app, 0.0)
        tap(deal, R.id.action_left_layout)
        assertEquals("定位失败，无法导航", toast())
        setLatitude(app, 39.95)
        setLongitude(app, 116.35)
        tap(deal, R.id.action_left_layout)
        val nav = shadowOf(deal).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, nav.action)
        // The map intent must start with the order's start coordinates.
        assertTrue(nav.dataString!!.startsWith("geo:39.9087,116.3975"))
        tap(deal, R.id.bodahaoma)
        // Calling dials the order's passenger phone.
        assertEquals("tel:13900000009", shadowOf(deal).nextStartedActivity.dataString)
    }

    @Test
    fun cancelAfterFiveMinutesWaitReachesServer() {
        login()
        val id = acceptedOrder(2)
        val deal = open(id)
        waitUntil("wait page") { title(deal) == "等待客户" }
        assertEquals(View.GONE, view<View>(deal, R.id.quxiaodingdan_text).visibility)
        // Moves the arrival six minutes back, past the five-minute threshold, and then lets 10 s
        // of main-looper time pass so the screen refreshes and shows the link.
        synchronized(server) { order(id).addProperty("_arriveTime", System.currentTimeMillis() - 6 * 60000) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitUntil("cancel link") { view<View>(deal, R.id.quxiaodingdan_text).visibility == View.VISIBLE }
        tap(deal, R.id.quxiaodingdan_text)
        confirm(deal, "乘客正在赶来，确定取消订单吗？")
        waitUntil("cancelled") { order(id)["status"].asInt == 11 && deal.isFinishing }
        assertEquals("订单已取消", toast())
    }

    @Test
    fun fareChangeRefusesZeroAndReachesServer() {
        login()
        val id = acceptedOrder(4)
        val deal = open(id)
        waitUntil("done page") { title(deal) == "出行完成" }
        tap(deal, R.id.xiugai_jiage_tip_text)
        // Takes the first input dialog that is shown.
        val input = find<InputContentDialogFragment>(deal) { true }
        // A fare of 0 is rejected on the screen with a toast, and the dialog stays open for a
        // second try.
        input.mView.findViewById<MsgEditText>(R.id.comment_edit).setText("0")
        tap(input.mView.findViewById(R.id.confirm_text))
        assertEquals("请输入正确的支付金额", toast())
        input.mView.findViewById<MsgEditText>(R.id.comment_edit).setText("88.5")
        tap(input.mView.findViewById(R.id.confirm_text))
        // The new fare must reach the server and the money text.
        waitUntil("new fare") { order(id)["driverOrderSum"].asDouble == 88.5 && text(deal, R.id.money_tip_text) == "88.5" }
    }

    @Test
    fun tripAudioIsUploadedWhenTripEnds() {
        login()
        start(MainActivity::class.java)
        val id = acceptedOrder(3)
        val deal = open(id)
        waitUntil("trip page") { title(deal) == "出行进行中" }
        tap(deal, R.id.action_right_layout)
        confirm(deal, "确定已到达目的地，出行完成？")
        // The trip recording must be uploaded and listed on the order once the trip ends.
        waitUntil("record uploaded") { synchronized(server) { order(id).has("_records") } }
        val url = order(id).getAsJsonArray("_records")[0].asString
        // The first recorded URL's key, after "/oss/", must name a non-empty stored object.
        assertTrue(url, server.ossObject(url.substringAfter("/oss/"))!!.isNotEmpty())
    }

    @Test
    fun trackDistanceFeedsLiveFare() {
        login()
        val id = acceptedOrder(3)
        // A location fix is set before opening so the track has a starting point.
        location(39.9087, 116.3975)
        val deal = open(id)
        // The screen must first send a track id to the server.
        waitUntil("track id sent") { synchronized(server) { order(id)["trackId"].asLong != 0L } }
        settle(300)
        // Four fixes step 0.01 degree north each, 0.03 degree in all, which is about 3.3 km of
        // latitude.
        for (k in 0..3) {
            location(39.9087 + k * 0.01, 116.3975)
            settle(100)
        }
        val before = order(id)["driverOrderSum"].asDouble
        // Ten seconds of main-looper time let the periodic distance upload run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitUntil("distance on server") { synchronized(server) { order(id).getAsJsonObject("orderDetail")["distance"].asDouble > 3.0 } }
        // The live fare line must show about 3.3 km driven, and the fare must have risen.
        waitUntil("live fare shown") { text(deal, R.id.daijia_tip_text).startsWith("已行驶3.3") }
        assertTrue(order(id)["driverOrderSum"].asDouble > before)
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in as a listening VIP driver and places orders, which are pushed to the driver; returns their ids. */
    private fun listening(orders: Int): List<String> {
        login()
        // Marks the second driver as listening and VIP before any order is placed, so each order
        // gets a push.
        synchronized(server) { server.data().getAsJsonArray("drivers")[1].asJsonObject.run { addProperty("status", 1); addProperty("isVip", 1) } }
        return (1..orders).map { server.addOrder(0, "天安门", 39.9087, 116.3975, "国贸", 39.9088, 116.4600, "13900000009") }
    }

    /**
     * Reads without locking; its one caller wraps it in synchronized(server).
     */
    private fun pushes(orderIds: List<String>) =
            server.data().getAsJsonArray("pushes").map { it.asJsonObject }.filter { it["orderId"].asString in orderIds }

    /**
     * Takes the first push list fragment whose view exists, searching nested fragments too.
     */
    private fun pushPage(hall: Activity) = fragments((hall as FragmentActivity).supportFragmentManager)
            .filterIsInstance<OrderPushListFragment>().firstOrNull { it.view != null }

    /**
     * Reads the fragment's private mList by reflection and returns that live list, so changes made
     * through it (such as createTime) are seen by the screen.
     */
    @Suppress("UNCHECKED_CAST")
    private fun pushRows(page: OrderPushListFragment) =
            OrderPushListFragment::class.java.getDeclaredField("mList").run { isAccessible = true; get(page) } as ArrayList<OrderPushInfoBean>

    /**
     * One step: tap the right action, confirm the given question, then wait until both the server
     * status and the title match.
     */
    private fun step(deal: Activity, question: String, status: Int, title: String) {
        tap(deal, R.id.action_right_layout)
        confirm(deal, question)
        waitUntil("status $status") { order(deal.intent.getStringExtra("orderId"))["status"].asInt == status && title(deal) == title }
    }

    /** An order of type 0 accepted by the logged-in driver and moved on to the given status through the API. */
    private fun acceptedOrder(status: Int): String {
        val id = server.addOrder(0, "天安门", 39.9087, 116.3975, "国贸", 39.9088, 116.4600, "13900000009")
        // Applies each status from 1 up to the target in order through the API; status 0 makes no
        // call.
        for (st in 1..status) api("updateOrderStatus", "orderId" to id, "status" to st)
        return id
    }

    /**
     * Opens the order screen as type 0 with push id 0 and an empty title.
     */
    private fun open(id: String): Activity =
            start(OrderDealActivity::class.java, Intent(app, OrderDealActivity::class.java).putExtra("title", "")
                    .putExtra("orderId", id).putExtra("orderPushId", 0).putExtra("orderType", 0))

    private fun order(id: String): JsonObject = synchronized(server) {
        server.data().getAsJsonArray("orders").map { it.asJsonObject }.first { it["id"].asString == id }
    }

    /**
     * The first driver entry of the order, which holds the waiting flags.
     */
    private fun wait(id: String) = synchronized(server) { order(id).getAsJsonArray("orderDriverList")[0].asJsonObject }

    private fun title(a: Activity) = view<LayoutHeader>(a, R.id.layout_header).title.text.toString()

    private fun tap(v: View) {
        // Waits before clicking, and the click must be handled.
        settle(550)
        assertTrue(v.performClick())
    }

    private fun tap(a: Activity, id: Int) = tap(view<View>(a, id))

    private fun confirm(a: Activity, question: String) {
        // Matching on the question text picks the right dialog when several tip dialogs have been
        // shown in turn.
        val d = find<AppTipDialogFragment>(a) { it.mView.findViewById<TextView>(R.id.content_text).text.toString() == question }
        tap(d.mView.findViewById(R.id.confirm_text))
    }

    /**
     * Polls until an added dialog of type T with a created view satisfies the match; the wait is
     * labelled with the type's simple name.
     */
    private inline fun <reified T : BaseDialogFragment> find(a: Activity, crossinline match: (T) -> Boolean): T = waitFor(T::class.java.simpleName) {
        fragments((a as FragmentActivity).supportFragmentManager).filterIsInstance<T>().firstOrNull { it.isAdded && it.mView != null && match(it) }
    }

    /**
     * Lists every fragment in pre-order, each followed by all of its nested child fragments.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The row of a list (found inside the view with the given id) that shows the given start address. */
    private fun row(a: Activity, within: Int, start: String): View? {
        // Collects every RecyclerView under the given view, including nested ones.
        val lists = mutableListOf<RecyclerView>()
        fun walk(v: View) {
            if (v is RecyclerView) lists.add(v)
            if (v is android.view.ViewGroup) for (k in 0 until v.childCount) walk(v.getChildAt(k))
        }
        walk(view(a, within))
        // Only laid-out children are searched, so a row scrolled out of view returns null.
        return lists.flatMap { l -> (0 until l.childCount).map { l.getChildAt(it) } }
                .firstOrNull { it.findViewById<TextView>(R.id.chufadi_text_daijia)?.text?.toString() == start }
    }

    /**
     * Returns the value from the poll that ended the wait.
     */
    private fun <T> waitFor(what: String, get: () -> T?): T {
        var r: T? = null
        waitUntil(what) { r = get(); r != null }
        return r!!
    }
}
