/*
 * Tests for the fare and price-rule screens, the static rules page, the order detail, the order
 * list and passenger ratings run against the test server's seed data. Many of them use one seeded
 * completed order of type 1. The helpers check and fetch orders under the server's lock and gather
 * the texts of a list's laid-out rows into one string. Tests open each screen with the extras it
 * reads, wait for loaded text and then compare shown values and server data.
 */
package lornelix.hzy.app

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import hzy.app.networklibrary.view.LayoutHeader
import lornelix.hzy.app.common.AppTipDialogFragment
import lornelix.hzy.app.main.DaijiaDetailActivity
import lornelix.hzy.app.main.JijiaguizeActivity
import lornelix.hzy.app.main.KehupingjiaActivity
import lornelix.hzy.app.main.OrderListActivity
import lornelix.hzy.app.main.OrderListFragment
import lornelix.hzy.app.main.PriceGuizeActivity
import lornelix.hzy.app.main.PriceShowActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.time.LocalTime

/** J25/J26 fares and price rules, J28 order detail, J29 my orders, J30 passenger ratings. */
class OrderInfoTest : AppTest() {
    /**
     * Seed order used by the fare, detail and delete tests.
     */
    private val finished = "2406010800000001" // seed: type 1, completed, rated 5

    /**
     * True if any order has this id; used to see a deletion on the server.
     */
    private fun hasOrder(id: String) = synchronized(server) {
        server.data().getAsJsonArray("orders").any { it.asJsonObject["id"].asString == id }
    }

    private fun order(id: String) = synchronized(server) {
        server.data().getAsJsonArray("orders").map { it.asJsonObject }.first { it["id"].asString == id }
    }

    /** Every text shown in the recycler's rows, once they are laid out. */
    private fun rows(list: RecyclerView): String {
        // Waits for at least one laid-out row; only attached children are read.
        waitUntil("rows") { list.childCount > 0 }
        // Depth-first: a TextView gives its text, a ViewGroup gives its children's texts in order,
        // and any other view gives nothing.
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOf()
        return texts(list).joinToString("|")
    }

    @Test
    fun fareEstimateFollowsPriceRules() {
        login()
        // Asks for an estimate of 12000 m and 2400 s as an order of type 1 with no order id.
        val price = start(PriceShowActivity::class.java, Intent(app, PriceShowActivity::class.java).putExtra("entryType", 2)
                .putExtra("title", "行程完成").putExtra("orderId", "").putExtra("distance", 12000).putExtra("duration", 2400)
                .putExtra("orderType", 1))
        // The base fare shows "0元" until the estimate arrives.
        waitUntil("estimate") { text(price, R.id.qibufei_price_text) != "0元" }
        // 代驾 rule, day or night slot: base fare, 2 started 5 km steps beyond 5 km, 10 minutes beyond 30, minus the 5 yuan service fee.
        val night = LocalTime.now().let { it < LocalTime.of(7, 0) || it >= LocalTime.of(22, 0) }
        val (base, km) = if (night) 45.0 to 25.0 else 30.0 to 20.0
        assertEquals("%.2f元".format(base), text(price, R.id.qibufei_price_text))
        // 12 km is 7 km beyond 5 km, which starts 2 steps of 5 km.
        assertEquals("%.2f元".format(2 * km), text(price, R.id.lichengfei_money_text))
        // 2400 s is 40 minutes, 10 beyond the first 30.
        assertEquals("10.00元", text(price, R.id.shichang_money_text))
        assertEquals("返程费", text(price, R.id.fantufei_text))
        // By day, 30 + 40 + 10 − 5 gives 75.00元; by night, 45 + 50 + 10 − 5 gives 100.00元.
        assertEquals("%.2f元".format(base + 2 * km + 10 - 5), text(price, R.id.yugu_feiyong_text))
    }

    @Test
    fun currentFareOfOrderAndItsRules() {
        login()
        val price = start(PriceShowActivity::class.java, Intent(app, PriceShowActivity::class.java).putExtra("entryType", 1)
                .putExtra("title", "出行费用").putExtra("orderId", finished).putExtra("orderType", 1))
        // The current fare of the seeded order is 58.00元.
        waitUntil("fare") { text(price, R.id.dangqian_price_text) == "58.00元" }
        assertEquals("58.00元", text(price, R.id.dangqian_price_text))
        // For entryType 1 the estimate block is hidden.
        assertEquals(View.GONE, view<View>(price, R.id.yugu_feiyong_layout).visibility)
        settle(550)
        // The header's fabiaoText opens the price rules.
        assertTrue(tapView(view<hzy.app.networklibrary.view.LayoutHeader>(price, R.id.layout_header).fabiaoText))
        val rules = next(price)
        assertTrue(rules is PriceGuizeActivity)
        val text = rows(view(rules, R.id.recycler_view_daijia_price))
        // The rules list must name both boundary times of the day and night slots.
        assertTrue(text, text.contains("07:00") && text.contains("22:00"))
    }

    @Test
    fun staticRulesShow() {
        val rules = start(JijiaguizeActivity::class.java, Intent(app, JijiaguizeActivity::class.java).putExtra("title", "出行计价规则说明"))
        // The title extra is not shown in the header; it goes into title_tip_text.
        assertEquals("", view<LayoutHeader>(rules, R.id.layout_header).title.text.toString())
        assertEquals("出行计价规则说明", text(rules, R.id.title_tip_text))
    }

    @Test
    fun orderDetailShowsFinishedOrder() {
        login()
        // Gives the seeded order a health code URL so the detail shows its block.
        synchronized(server) { order(finished).getAsJsonObject("orderDetail").addProperty("healthCode", server.url() + "oss/health.jpg") }
        val detail = start(DaijiaDetailActivity::class.java, Intent(app, DaijiaDetailActivity::class.java)
                .putExtra("orderId", finished).putExtra("title", "订单详情"))
        waitUntil("detail") { detail.findViewById<TextView>(R.id.order_status_text)?.text == "已完成" }
        assertEquals("已完成", text(detail, R.id.order_status_text))
        assertEquals("师傅开车很稳，服务很好", text(detail, R.id.pinglun_content_text))
        assertEquals(View.VISIBLE, view<View>(detail, R.id.jiankangma_info_layout).visibility)
        // Tapping the order number copies it and shows a toast.
        click(detail, R.id.dingdanbianhao_text)
        assertEquals("订单编号已复制", toast())
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(finished, clip.getItemAt(0).text.toString())
    }

    @Test
    fun finishedOrderIsDeletedFromMyOrders() {
        login()
        // position 2 selects a page; the finished orders' list is the fragment with entryType 1.
        val orders = start(OrderListActivity::class.java, Intent(app, OrderListActivity::class.java).putExtra("position", 2))
        fun list() = (orders as FragmentActivity).supportFragmentManager.fragments
                .firstOrNull { it.arguments?.getInt("entryType") == 1 }?.view?.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("page") { list() != null }
        val list = list()!!
        assertTrue(rows(list).contains("已完成"))
        settle(550)
        // A long press on the first row asks to delete the order.
        assertTrue(list.getChildAt(0).performLongClick())
        val d = dialog(orders, AppTipDialogFragment::class.java)
        assertEquals("确定删除订单吗?", d.mView.findViewById<TextView>(R.id.content_text).text.toString())
        assertTrue(tapView(d.mView.findViewById<View>(R.id.confirm_text)))
        // The order must be gone on the server and from the list.
        waitUntil("deleted") { !hasOrder(finished) && list.adapter!!.itemCount == 0 }
    }

    @Test
    fun myOrdersReloadedOnReturnThenPagedRepeatNoOrder() {
        login()
        repeat(25) {
            // Twenty-five finished orders (status 10) of driver 2, enough for three pages of ten.
            val id = server.addOrder(1, "北京站", 39.9029, 116.4272, "天安门", 39.9087, 116.3975, "13900000009")
            synchronized(server) { order(id).run { addProperty("_driverId", 2); addProperty("status", 10) } }
        }
        val ctl = Robolectric.buildActivity(OrderListActivity::class.java, Intent(app, OrderListActivity::class.java).putExtra("position", 2)).setup()
        fun page() = (ctl.get() as FragmentActivity).supportFragmentManager.fragments
                .firstOrNull { it.arguments?.getInt("entryType") == 1 && it.view != null } as OrderListFragment?
        waitUntil("first page") { page()?.mList?.size == 10 }
        // The reload on return must replace the first page, so paging on afterwards adds no
        // repeats.
        ctl.pause().resume()
        settle()
        val page = page()!!
        page.view!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(page.mList.size - 1)
        settle(200)
        // Scrolls to the last row and then drags the refresh layout up by a third of its page
        // height to load the next page.
        drag(page.view!!.findViewById(R.id.srl), -page.view!!.height / 3f)
        waitUntil("next page") { page.mList.size > 10 }
        settle()
        assertEquals(20, page.mList.size)
        // Twenty distinct ids means no order appears twice.
        assertEquals(20, page.mList.map { it.id }.toSet().size)
    }

    @Test
    fun passengerRatingsAndTheirList() {
        login()
        val ratings = start(KehupingjiaActivity::class.java)
        // The seed holds three rated orders: two rated 5 and one rated 4.
        waitUntil("ratings") { text(ratings, R.id.order_num_text) == "共3单" }
        assertEquals("共3单", text(ratings, R.id.order_num_text))
        assertEquals("2单", text(ratings, R.id.order_sum_5))
        assertEquals("1单", text(ratings, R.id.order_sum_4))
        // The passenger ratings entry opens the list of rating texts.
        click(ratings, R.id.chengkepingjia)
        val list = next(ratings)
        val text = rows(view(list, R.id.recycler_view))
        assertTrue(text, text.contains("车内很干净") && text.contains("准时到达"))
    }
}
