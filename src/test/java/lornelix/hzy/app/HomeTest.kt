/*
 * Drives the home screen, MainActivity, against the server replacement, and reads or edits the
 * server's JSON data while holding the server's monitor, through me() and direct array lookups.
 * Most screen tests start the screen through home(), which fixes a first GPS position. They then
 * steer it with taps, simulated positions, pushes and virtual time. tap() runs the main looper
 * past the double-tap guard instead of sleeping, and passSeconds() moves the looper's clock
 * forward to reach prompts the app posts with a delay. The last tests call the speech and media
 * helpers directly, with no screen.
 */
package lornelix.hzy.app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.SoundPool
import android.os.Looper
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.amap.api.maps.TextureMapView
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.MediaManager
import hzy.app.networklibrary.util.SpeechUtils
import hzy.app.networklibrary.util.getLatitude
import lornelix.hzy.app.common.AppTipDialogFragment
import lornelix.hzy.app.main.DaijiaDetailActivity
import lornelix.hzy.app.main.HongbaoTipDialogFragment
import lornelix.hzy.app.main.JiedanJiangliTipDialogFragment
import lornelix.hzy.app.main.LocationTipDialogFragment
import lornelix.hzy.app.main.NotifyTipDialogFragment
import lornelix.hzy.app.main.TingdanActivity2
import lornelix.hzy.app.main.VipTipDialogFragment
import lornelix.hzy.app.qrcode.QRCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.Locale

/** Home screen: workbench, position upload, update check, push opening, prompts, drawer, taking orders, rewards; sound helpers. */
class HomeTest : AppTest() {
    /**
     * Finds the record of the driver with the QUALIFIED phone while holding the server's monitor,
     * the same lock the tests take to edit data. first throws if no driver has that phone.
     */
    private fun me(): JsonObject = synchronized(server) {
        server.data().getAsJsonArray("drivers").map { it.asJsonObject }.first { it["phone"].asString == QUALIFIED }
    }

    /**
     * Fixes the first GPS position before MainActivity starts, so the map opens there; the
     * position test checks that the camera still sits near 39.9087 after a later fix. It then lets
     * startup requests run for 600 ms.
     */
    private fun home(): Activity {
        location(39.9087, 116.3975)
        val main = start(MainActivity::class.java)
        settle()
        return main
    }

    /** Taps a view after the app's 0.5 s double-tap guard. */
    private fun tap(v: View) {
        // Unlike tapView, this waits by running the main looper for 550 ms, so posted work keeps
        // going during the guard's pause. It also fails if the view has no click handler.
        settle(550)
        assertTrue(v.performClick())
    }

    /**
     * Dialog views are looked up in the fragment's own inflated root, because they are not part of
     * the activity's view tree.
     */
    private fun dialogView(d: Any, id: Int): View = (d as BaseDialogFragment).mView.findViewById(id)

    /**
     * Dialog fragments are tagged with their class name, as AppTest.dialog expects. Unlike that
     * helper, this one neither waits nor fails.
     */
    private fun shown(activity: Activity, cls: Class<*>) =
            (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(cls.name) != null

    private fun camera(main: Activity) = view<TextureMapView>(main, R.id.mapview).map.cameraPosition.target

    /**
     * Moves the main looper's clock forward without real waiting and runs anything posted for that
     * span. The tests use it to reach prompts and rewards the app schedules seconds ahead.
     */
    private fun passSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun homeShowsWorkbenchNoticeAddressAndOrderInProgress() {
        login()
        // Assigns order 2406010800000005 to driver id 2 with status 1, which gives the home screen
        // an order in progress to show in its banner.
        synchronized(server) {
            server.data().getAsJsonArray("orders").map { it.asJsonObject }.first { it["id"].asString == "2406010800000005" }
                    .apply { addProperty("_driverId", 2); addProperty("status", 1) }
        }
        val main = home()
        waitUntil("workbench") { text(main, R.id.shouru_text) == "58" }
        assertEquals("1", text(main, R.id.dingdan_num_text))
        assertEquals("开始接单", text(main, R.id.kaishitingdan))
        // Both values come from startup requests. The push registration id is uploaded to the
        // driver's record, and the service phone lands in Constant.KEFU_PHONE.
        waitUntil("push id and service phone") { me()["_registrationId"]?.asString == "1a0018970a8c1d2e3f4" && Constant.KEFU_PHONE == "400-000-0000" }
        waitUntil("notice") { text(main, R.id.gonggao_text) == "请各位司机师傅文明驾驶，安全出行。" }
        waitUntil("address") { text(main, R.id.chufadi_text) == "天安门" }
        assertEquals("长安街", text(main, R.id.chufadi_text_address))
        waitUntil("in-progress banner") { view<View>(main, R.id.dingdan_jinxingzhong_layout).visibility == View.VISIBLE }
        tap(view(main, R.id.dingdan_jinxingzhong_layout))
        // The banner opens the order hall, TingdanActivity2; only the queued intent is checked.
        assertEquals(TingdanActivity2::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun positionReachesServerAndRecentreButtonMovesMap() {
        login()
        val main = home()
        // A second fix after startup. The upload, the stored latitude and the server's area text
        // follow it, but the map camera stays on the first fix until the recentre button is
        // tapped.
        location(31.2397, 121.4998)
        waitUntil("uploaded") { me()["lat"].asDouble == 31.2397 && me()["lon"].asDouble == 121.4998 }
        assertEquals(31.2397, getLatitude(app), 1e-6)
        assertEquals("上海市-上海市-浦东新区", me()["area"].asString)
        assertEquals(39.9087, camera(main).latitude, 0.001)
        tap(view(main, R.id.chongxindingwei_address))
        waitUntil("recentred") { Math.abs(camera(main).latitude - 31.2397) < 0.001 }
    }

    @Test
    fun newerVersionOffersUpdate() {
        synchronized(server) {
            // Setting versionCode 2 in the update entry's content makes the home screen offer an
            // update. The dialog's message is the content field of that JSON.
            server.data().getAsJsonObject("xieyi").getAsJsonObject("-10").addProperty("content",
                    "{\"versionCode\":2,\"versionName\":\"1.1\",\"isForce\":0,\"content\":\"修复已知问题\",\"url\":\"${server.url()}oss/app.apk\"}")
        }
        home()
        waitUntil("update dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("修复已知问题", d.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun sameVersionOffersNoUpdate() {
        // With the server's data untouched and no login, no dialog appears during startup or in
        // the second after it.
        home()
        settle(1000)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun openedPushShowsTheOrder() {
        login()
        home()
        // Simulates the user opening a notification whose extras carry type 1 and an order id. The
        // app answers by starting an activity from the application; that intent is replayed into
        // MainActivity, which in turn starts the order detail.
        JPushInterface.deliverPush(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":1,\"orderId\":\"2406010800000001\"}")
        settle(200)
        val intent = shadowOf(app as Application).nextStartedActivity
        val main = start(MainActivity::class.java, intent)
        val detail = next(main)
        assertTrue(detail is DaijiaDetailActivity)
        waitUntil("order shown") { detail.findViewById<TextView>(R.id.real_price_text)?.text?.toString() == "58" }
    }

    @Test
    fun deniedLocationAndOffNotificationsAskForSettings() {
        shadowOf(app as Application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        // Only create() runs at first, so the permission prompt it raises can be answered as
        // denied before start and resume bring up the tip dialogs.
        val ctl = Robolectric.buildActivity(MainActivity::class.java).create()
        val main = ctl.get()
        val ask = shadowOf(main).lastRequestedPermission // the system prompt; the driver denies it
        // Answers the prompt with PERMISSION_DENIED for every permission it asked for.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        ctl.start().resume().visible()
        val tip = dialog(main, LocationTipDialogFragment::class.java)
        tap(dialogView(tip, R.id.confirm_text))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity.action)
        // The notification prompt comes after a delay, reached here by advancing the looper 11
        // seconds.
        passSeconds(11)
        val notify = dialog(main, NotifyTipDialogFragment::class.java)
        tap(dialogView(notify, R.id.confirm_text))
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun drawerShowsProfileAndQrCode() {
        login()
        val main = home()
        // Tapping the header opens the drawer, whose profile fills in from the server.
        tap(view(main, R.id.header_view_layout))
        waitUntil("profile") { text(main, R.id.name_text) == "张伟" }
        assertEquals("4.8", text(main, R.id.score_text))
        assertEquals("13800000002", text(main, R.id.gonghao_text))
        assertEquals("未开通会员", text(main, R.id.vip_name_tip_text))
        tap(view(main, R.id.erweima_text))
        val qr = next(main)
        assertTrue(qr is QRCodeActivity)
        assertEquals("张伟", text(qr, R.id.name_text))
        assertEquals("D0002", text(qr, R.id.gonghao_text))
        assertNotNull(view<ImageView>(qr, R.id.erweima_img).drawable)
    }

    @Test
    fun drawerShowsMemberPanelOnceLoggedIn() {
        val main = home()
        tap(view(main, R.id.header_view_layout))
        // While logged out, the drawer invites a login and hides the member panel.
        waitUntil("logged out") { text(main, R.id.name_text) == "点击登录" }
        val vip = view<View>(main, R.id.vip_info_layout)
        assertEquals(View.GONE, vip.visibility)
        // login() runs on its own screen, so this MainActivity only catches up when the drawer's
        // list is pulled down.
        login()
        // Walks up from the member panel's parent to the nearest SmartRefreshLayout. The walk ends
        // where a parent is not a View, and first fails if none is found; the drag then pulls down
        // by a third of the layout's height.
        val srl = generateSequence(vip.parent as View) { it.parent as? View }.first { it is SmartRefreshLayout }
        drag(srl, srl.height / 3f)
        waitUntil("profile") { text(main, R.id.name_text) == "张伟" }
        assertEquals(View.VISIBLE, vip.visibility)
    }

    @Test
    fun nonVipGetsVipDialogAndNoRequest() {
        login()
        val main = home()
        // For a non-member, the VIP prompt opens by itself on the home screen. It is closed first
        // so that the tap below can raise it again.
        tap(dialogView(dialog(main, VipTipDialogFragment::class.java), R.id.close_img))
        settle(200)
        tap(view(main, R.id.kaishitingdan))
        dialog(main, VipTipDialogFragment::class.java)
        settle()
        // Status 0 on the server and the unchanged label show that no listen request took effect.
        assertEquals(0, me()["status"].asInt)
        assertEquals("开始接单", text(main, R.id.kaishitingdan))
        // The order hall asks the server, which refuses and pushes nothing to this driver.
        val pushes = mutableListOf<String>()
        // Records every push the server sends, so the test can show that the order added after the
        // refusal reaches nobody.
        server.setPushListener { _, extras -> pushes.add(extras) }
        val hall = start(TingdanActivity2::class.java)
        tap(view(hall, R.id.tingzhitingdan))
        waitUntil("refusal") { toast() == "请先开通会员" }
        // A new order near the start point, placed after the refusal, must bring no push to this
        // driver.
        server.addOrder(0, "天安门", 39.9087, 116.3975, "国贸", 39.9088, 116.4600, "13900000009")
        assertEquals(0, me()["status"].asInt)
        assertEquals("开始接单", text(hall, R.id.tingzhitingdan))
        assertEquals(emptyList<String>(), pushes)
    }

    @Test
    fun vipDriverStartsWithSoundAndStopsAfterConfirm() {
        // Makes the driver a member before logging in, so the login and the home screen both see
        // isVip 1.
        synchronized(server) { me().addProperty("isVip", 1) }
        login()
        val main = home()
        // AudioVibratorUtils keeps its SoundPool in a static field, read here by reflection. The
        // field may still be null before the first sound.
        val poolField = AudioVibratorUtils::class.java.getDeclaredField("soundPool").apply { isAccessible = true }
        (poolField.get(null) as SoundPool?)?.let { shadowOf(it).clearPlayed() } // the pool lives on from earlier tests
        Thread.sleep(2000) // prompt sounds closer than 2 s apart are dropped
        tap(view(main, R.id.kaishitingdan))
        waitUntil("listening") { me()["status"].asInt == 1 && text(main, R.id.kaishitingdan) == "停止接单" }
        assertEquals(TingdanActivity2::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        val pool = poolField.get(null) as SoundPool
        // Fires the pool's load-complete callback for the start-listening prompt; the play is
        // checked after the looper runs.
        shadowOf(pool).notifyResourceLoaded(R.raw.kaishitingdanla, true)
        settle(200)
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.kaishitingdanla))
        // A second tap while listening asks for confirmation instead of stopping at once.
        tap(view(main, R.id.kaishitingdan))
        val confirm = dialog(main, AppTipDialogFragment::class.java)
        assertEquals("确定停止接单吗？", (dialogView(confirm, R.id.content_text) as TextView).text.toString())
        tap(dialogView(confirm, R.id.confirm_text))
        waitUntil("stopped") { me()["status"].asInt == 0 && text(main, R.id.kaishitingdan) == "开始接单" }
    }

    @Test
    fun rewardsAreOfferedAndClaimedOnce() {
        login()
        val main = home()
        // The red-packet offer appears on startup. Claiming it adds 8.8 to the 256.5 balance,
        // giving 265.3.
        val hongbao = dialog(main, HongbaoTipDialogFragment::class.java)
        assertEquals("8.8元现金奖励", (dialogView(hongbao, R.id.money_tip_text) as TextView).text.toString())
        tap(dialogView(hongbao, R.id.confirm_text))
        waitUntil("red packet claimed") { toast() == "领取成功" }
        assertEquals(265.3, me()["balance"].asDouble, 0.001)
        // 41 seconds of looper time bring the order reward offer with three rows. Claiming it
        // raises the balance by 5, to 270.3.
        passSeconds(41)
        waitUntil("order reward dialog") { shown(main, JiedanJiangliTipDialogFragment::class.java) }
        val jiangli = dialog(main, JiedanJiangliTipDialogFragment::class.java)
        val rows = dialogView(jiangli, R.id.recycler_view_jiangji) as RecyclerView
        assertEquals(3, rows.adapter!!.itemCount)
        tap(dialogView(jiangli, R.id.confirm_text))
        waitUntil("order reward claimed") { me()["balance"].asDouble == 270.3 }
        // Two more such intervals, each followed by real time for requests, must show neither
        // offer again and leave the balance at 270.3.
        passSeconds(41)
        settle(1000)
        passSeconds(41)
        settle(1000)
        assertTrue(!shown(main, HongbaoTipDialogFragment::class.java) && !shown(main, JiedanJiangliTipDialogFragment::class.java))
        assertEquals(270.3, me()["balance"].asDouble, 0.001)
    }

    @Test
    fun speechSpeaksChineseText() {
        // Registers Chinese as available on the shadow engine before the first text creates it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE)
        SpeechUtils.speakText(app, "您有新的订单", 1)
        // A second text while the engine is still starting waits for it and follows the first.
        SpeechUtils.speakText(app, "行程已开始", 1)
        settle(200)
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The engine finishes starting only here, after both texts were queued; SUCCESS releases
        // them in order.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(listOf("您有新的订单", "行程已开始"), tts.spokenTextList)
        SpeechUtils.onDestroy()
    }

    @Test
    fun mediaManagerPlaysAFile() {
        val path = File(app.cacheDir, "tip.wav").path
        // Registers the path with the shadow player: 3000 ms long and prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(3000, 0))
        MediaManager.getInstance().playSound(path)
        waitUntil("playing") { MediaManager.getInstance().isPlaying }
        // Releases the player that MediaManager shares through getInstance.
        MediaManager.getInstance().release()
    }
}
