/*
 * Covers three app paths outside the main screens. The address search screen reports a picked
 * place as a SearchAddressEvent on the default EventBus and keeps a history between openings. The
 * WeChat pay callback screen is fed a hand-built response intent. The HTTP client's request
 * headers are checked against a local JDK HttpServer instead of the server replacement.
 */
package lornelix.hzy.app

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.tencent.mm.opensdk.modelpay.PayResp
import hyz.app.gaodemaplibrary.SearchAddressActivity
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.util.getToken
import lornelix.hzy.app.wxapi.WXPayEntryActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress
import com.tencent.mm.opensdk.channel.a.a as WxChecksum

class MiscTest : AppTest() {
    /**
     * Collects each SearchAddressEvent posted while it is registered, so a test can count and
     * inspect the events.
     */
    class Catcher {
        val events = ArrayList<Any>()

        @Subscribe
        fun on(event: SearchAddressEvent) {
            events.add(event)
        }
    }

    private fun rows(activity: Activity, id: Int): RecyclerView = view(activity, id)

    /**
     * A plain Activity serves as the caller. newInstance queues the search screen for city 北京市 and
     * event type misc, and next() then starts it.
     */
    private fun openSearch(): Activity {
        val caller = start(Activity::class.java)
        SearchAddressActivity.newInstance(caller, "北京市", "misc")
        return next(caller)
    }

    @Test
    fun searchAddressFindsAPlaceAndKeepsHistory() {
        val catcher = Catcher()
        EventBus.getDefault().register(catcher)
        try {
            val search = openSearch()
            type(search, R.id.search_edit, "天安门")
            click(search, R.id.search_imgbtn)
            waitUntil("results") { rows(search, R.id.recycler_view).adapter?.itemCount == 1 }
            settle(510)
            tapView(rows(search, R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView
                    .findViewById<View>(R.id.layout_address))
            // single() fails unless exactly one event arrived from the one tapped row.
            val event = catcher.events.single() as SearchAddressEvent
            assertEquals("天安门", event.addressName)
            assertEquals("北京市北京市东城区长安街", event.address)
            assertEquals("misc", event.eventType)
            assertEquals(39.908692, event.latitude, 1e-6)
            // Picking a place also finishes the search screen.
            assertTrue(search.isFinishing)
        } finally {
            EventBus.getDefault().unregister(catcher)
        }
        // A fresh search screen lists the pick in its history. Deleting that row leaves a third
        // screen with an empty history, so the history outlives each screen.
        val again = openSearch()
        waitUntil("history") { rows(again, R.id.recycler_view_history).adapter?.itemCount == 1 }
        settle(100)
        assertEquals(View.VISIBLE, view<View>(again, R.id.recycler_view_history).visibility)
        val row = rows(again, R.id.recycler_view_history).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("天安门", row.findViewById<TextView>(R.id.text_item_history).text.toString())
        Thread.sleep(510)
        tapView(row.findViewById<View>(R.id.delete_history_text))
        val third = openSearch()
        settle()
        assertEquals(0, rows(third, R.id.recycler_view_history).adapter?.itemCount)
    }

    @Test
    fun wechatPayCallbackReachesTheVipScreen() {
        login()
        val vip = start(lornelix.hzy.app.main.VipInfoActivity::class.java)
        // The test expects errCode -2 to produce the cancel toast. extData carries the VIP
        // screen's hash code.
        val resp = PayResp().apply { errCode = -2; extData = vip.hashCode().toString() }
        val content = "weixin://sendresp?appid=${WXPayEntryActivity.APP_ID}"
        // The extras mimic an incoming WeChat message: the response bundle plus the app id, the
        // SDK version, the sender package, and a checksum from WxChecksum.a over those same
        // content, version and package values.
        val intent = Intent(app, WXPayEntryActivity::class.java).putExtras(android.os.Bundle().also { resp.toBundle(it) })
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", WxChecksum.a(content, 1, "com.tencent.mm"))
        val callback = start(WXPayEntryActivity::class.java, intent)
        assertTrue(callback.isFinishing)
        assertEquals("取消支付", toast())
    }

    @Test
    fun apiClientSendsHeadersToTheSetServer() {
        login()
        val seen = HashMap<String, String>()
        // Port 0 lets the system pick a free port. The handler stores each header's first value
        // under a lower-case name, so the lookups below do not depend on how the JDK cases header
        // names.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex ->
            synchronized(seen) { ex.requestHeaders.forEach { (k, v) -> seen[k.lowercase()] = v.first() } }
            val body = "{\"code\":200,\"msg\":\"\",\"data\":null}".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
        try {
            // Repoints the server address after login, so the client built on the next line sends
            // its request here while the login token stays stored.
            System.setProperty("app.server.url", "http://127.0.0.1:${http.address.port}/")
            HttpClient.create().vipList().toBlocking().first()
        } finally {
            http.stop(0)
        }
        // The handler ran on the HTTP server's thread, so the reads here take the same lock.
        synchronized(seen) {
            assertEquals(getToken(app), seen["token_cbdriver_driver"])
            assertEquals("1a0018970a8c1d2e3f4", seen["registrationid"])
            assertEquals("1", seen["devicetype"])
        }
    }
}
