/*
 * Tests for orders of types 1 to 4 drive the app's order screens against the test server and then
 * check the server's JSON data and the visible texts. Small helpers read that data under the
 * server's lock: an order, its status and the balance of the second driver. Other helpers build
 * type 1 orders, put one into an already-taken state and open the order screen. Each test logs in
 * first, sets up server data, then taps through the screens. It waits on server status and screen
 * text together so that each step is seen on both sides before the next tap.
 */
package lornelix.hzy.app

import android.app.Activity
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import lornelix.hzy.app.common.AppTipDialogFragment
import lornelix.hzy.app.main.DaijiaDetailActivity
import lornelix.hzy.app.main.OrderDealActivity
import lornelix.hzy.app.main.PriceShowActivity
import lornelix.hzy.app.main.TingdanActivity2
import cn.luck.picture.lib.PictureSelector
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** J19/J22/J23 for orders of types 1-4 (OrderDealFragment2). */
class OrderFlow2Test : AppTest() {

    /**
     * Takes the first order whose id matches, so an unknown id throws NoSuchElementException. The
     * lock keeps the read from running while other code holding the same lock changes the data.
     */
    private fun order(id: String): JsonObject = synchronized(server) {
        server.data().getAsJsonArray("orders").map { it.asJsonObject }.first { it["id"].asString == id }
    }

    /**
     * The nested synchronized in order() is harmless because a JVM monitor is reentrant for the
     * same thread.
     */
    private fun status(id: String) = synchronized(server) { order(id)["status"].asInt }

    /**
     * Reads the second entry of the drivers array.
     */
    private fun balance() = synchronized(server) { server.data().getAsJsonArray("drivers")[1].asJsonObject["balance"].asDouble }

    private fun tap(activity: Activity, id: Int) {
        // The short settle lets pending main-thread work finish before the click.
        settle(50)
        click(activity, id)
    }

    /** The tip dialog shown by the screen or one of its fragments; checks its text and confirms it. */
    private fun confirm(activity: Activity, content: String) {
        // Waits long enough for the dialog to be added before the fragment tree is searched.
        settle(550)
        // Looks for the dialog by its class-name tag in this manager, and if it is not there
        // descends depth-first through each fragment's child manager, returning the first match or
        // null.
        fun find(fm: FragmentManager): AppTipDialogFragment? =
                fm.findFragmentByTag(AppTipDialogFragment::class.java.name) as? AppTipDialogFragment
                        ?: fm.fragments.asSequence().mapNotNull { find(it.childFragmentManager) }.firstOrNull()
        // The screen must be a FragmentActivity, and a missing dialog fails the test.
        val d = find((activity as FragmentActivity).supportFragmentManager) ?: throw AssertionError("no tip dialog")
        assertEquals(content, d.mView.findViewById<TextView>(R.id.content_text).text.toString())
        // tapView must report that the click was handled.
        assertTrue(tapView(d.mView.findViewById<View>(R.id.confirm_text)))
    }

    /**
     * Adds a type 1 order with start and destination coordinates and the passenger phone, and
     * returns the new order's id.
     */
    private fun newOrder() = server.addOrder(1, "北京站", 39.9029, 116.4272, "天安门", 39.9087, 116.3975, "13900000009")

    /** An order of type 1 already taken by the seed's qualified driver, at the given status. */
    private fun takenOrder(status: Int, minutesAgo: Long = 0): String {
        val id = newOrder()
        // All four step times are set to the same instant; for example, minutesAgo 6 puts them
        // 360000 ms before now.
        val t = System.currentTimeMillis() - minutesAgo * 60000
        synchronized(server) {
            val o = order(id)
            o.addProperty("status", status)
            // Assigns the order to driver 2.
            o.addProperty("_driverId", 2)
            for (k in listOf("_acceptTime", "_arriveTime", "_startTime", "_endTime")) o.addProperty(k, t)
            // A single driver entry with waiting switched off and no accumulated wait.
            o.add("orderDriverList", JsonParser().parse("[{\"isWait\":0,\"waitTime\":0,\"waitDuration\":0}]"))
        }
        return id
    }

    private fun openDeal(id: String): Activity {
        // Opens the order screen for this id as type 1 with an empty title.
        val deal = start(OrderDealActivity::class.java, android.content.Intent(app, OrderDealActivity::class.java)
                .putExtra("orderId", id).putExtra("orderType", 1).putExtra("title", ""))
        // Any label on the right action means the order has loaded.
        waitUntil("order page") { text(deal, R.id.action_text_right).isNotEmpty() }
        return deal
    }

    @Test
    fun pushedDaijiaOrderGoesThroughEveryStatus() {
        login()
        // The second driver is marked as listening (status 1) and VIP before the order is placed.
        synchronized(server) { server.data().getAsJsonArray("drivers")[1].asJsonObject.run { addProperty("status", 1); addProperty("isVip", 1) } }
        val id = newOrder()
        // Taken before acceptance so the final check can compare against the balance after
        // payment.
        val before = balance()
        val hall = start(TingdanActivity2::class.java)
        // The pager makes its page's list on a later layout pass.
        waitUntil("pushed order") { hall.findViewById<RecyclerView>(R.id.recycler_view)?.findViewHolderForAdapterPosition(0) != null }
        tapView(view<RecyclerView>(hall, R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView)
        val deal = next(hall)
        waitUntil("accept page") { text(deal, R.id.action_text_right) == "确认接单" }

        // Each tap of the right action moves the order one status forward (1, 2, 3, 4); only the
        // arrival step asks for confirmation.
        tap(deal, R.id.action_right_layout)
        waitUntil("to start") { status(id) == 1 && text(deal, R.id.action_text_right) == "已到达出发地" }
        tap(deal, R.id.action_right_layout)
        confirm(deal, "确定已到达出发地，等待客户？")
        waitUntil("arrived") { status(id) == 2 && text(deal, R.id.action_text_right) == "已接到客户，开始行程" }
        tap(deal, R.id.action_right_layout)
        waitUntil("trip") { status(id) == 3 && text(deal, R.id.action_text_right) == "已到达目的地" }
        tap(deal, R.id.action_right_layout)
        waitUntil("trip done") { status(id) == 4 && text(deal, R.id.action_text_right) == "已到达，提醒支付出行费用" }
        tap(deal, R.id.action_right_layout)
        // Gives the reminder's request time to complete before the assertions below.
        settle(1500)
        // The reminder leaves the order waiting for payment: no refusal, no income before payment.
        assertEquals(null, toast())
        assertEquals(4, status(id))
        assertEquals("已到达，提醒支付出行费用", text(deal, R.id.action_text_right))
        assertEquals(before, balance(), 0.001)
        // The passenger pays: the screen's 10 s refresh closes it and opens the finished order.
        val fare = synchronized(server) { order(id)["driverOrderSum"].asDouble }
        val income = todayIncome()
        assertTrue(fare > 0)
        server.payOrder(id)
        // Advancing the main looper by 10 s makes the screen's periodic refresh run once and see
        // the paid order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitUntil("closed") { deal.isFinishing }
        val detail = next(deal)
        assertEquals(DaijiaDetailActivity::class.java, detail.javaClass)
        waitUntil("detail") { detail.findViewById<TextView>(R.id.order_status_text)?.text == "已完成" }
        // After payment the driver's balance rises by exactly the order's driverOrderSum.
        assertEquals(before + fare, balance(), 0.001)
        assertEquals(income + fare, todayIncome(), 0.001)
    }

    /**
     * Pulls todayIncome out of the raw userInfo response with a regex of digits and dots; the !!
     * fails the test if the field is absent.
     */
    private fun todayIncome() = Regex("\"todayIncome\":([\\d.]+)").find(api("userInfo"))!!.groupValues[1].toDouble()

    @Test
    fun waitedFiveMinutesCancelsOrder() {
        login()
        // Status 2 (arrived), with the arrival six minutes ago, which is past the five-minute wait
        // the test name refers to.
        val id = takenOrder(2, 6)
        val deal = openDeal(id)
        waitUntil("cancel link") { view<View>(deal, R.id.quxiaodingdan_text).visibility == View.VISIBLE }
        tap(deal, R.id.quxiaodingdan_text)
        confirm(deal, "乘客正在赶来，确定取消订单吗？")
        waitUntil("cancelled") { deal.isFinishing }
        assertEquals("订单已取消", toast())
        // A cancelled order ends at status 11 on the server.
        assertEquals(11, status(id))
    }

    @Test
    fun noCancelBeforeFiveMinutes() {
        login()
        // The arrival was only two minutes ago, so the cancel link must stay gone.
        val deal = openDeal(takenOrder(2, 2))
        settle()
        assertEquals(View.GONE, view<View>(deal, R.id.quxiaodingdan_text).visibility)
    }

    @Test
    fun finishedTripOpensFareBreakdown() {
        login()
        // Status 4, twenty minutes after the trip ended, opens the finished-trip page.
        val deal = openDeal(takenOrder(4, 20))
        waitUntil("done page") { text(deal, R.id.action_text_right) == "已到达，提醒支付出行费用" }
        tap(deal, R.id.xiugai_jiage_tip_text)
        val price = next(deal)
        assertTrue(price is PriceShowActivity)
        // The fare breakdown is opened with entryType 2.
        assertEquals(2, price.intent.getIntExtra("entryType", 0))
    }

    @Test
    fun healthCodePhotoIsUploadedForOrder() {
        login()
        val id = takenOrder(1)
        val deal = openDeal(id)
        waitUntil("code row") { view<View>(deal, R.id.xingchengma_layout).visibility == View.VISIBLE }
        tap(deal, R.id.xingchengma_layout)
        val upload = next(deal)
        settle()
        tap(upload, R.id.header_icon_layout)
        // The photo picker is launched for a result; without one the test fails.
        val pick = shadowOf(upload).nextStartedActivityForResult ?: throw AssertionError("no picker")
        // Four known bytes, so the uploaded object can be compared byte for byte.
        val bytes = byteArrayOf(1, 2, 3, 4)
        val photo = File.createTempFile("health", ".jpg").apply { writeBytes(bytes) }
        // Feeds the picker's answer back as a path list under PictureSelector.EXTRA_RESULT, which
        // is how the upload screen receives the chosen file.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK,
                android.content.Intent().putStringArrayListExtra(PictureSelector.EXTRA_RESULT, arrayListOf(photo.path)))
        tap(upload, R.id.confirm_text)
        waitUntil("uploaded") { upload.isFinishing }
        val det = order(id)["orderDetail"].asJsonObject
        // Uploaded objects are addressed under the server URL plus "oss/", and the rest of the URL
        // is the storage key.
        val prefix = server.url() + "oss/"
        assertTrue(det["healthCode"].asString.startsWith(prefix + "android/image/"))
        // The stored object must hold exactly the bytes of the temp file.
        assertArrayEquals(bytes, server.ossObject(det["healthCode"].asString.removePrefix(prefix)))
        assertEquals("", det["travelCode"].asString)
    }
}
