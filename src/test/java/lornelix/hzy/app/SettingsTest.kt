/*
 * Robolectric tests check the app's settings screens: the order-type, notification and
 * auto-navigation choices must read back after their activity is recreated, while cache clearing,
 * customer service, the agreement, the about page, feedback and the help centre must each give the
 * expected text, toast, started Intent or server record. A Robolectric controller is used where
 * the same activity has to be recreated. Elsewhere AppTest helpers start the screens, and
 * waitUntil holds back each assertion whose condition only comes true later.
 */
package lornelix.hzy.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import hzy.app.networklibrary.util.getJiedanSetting
import lornelix.hzy.app.common.AppTipDialogFragment
import lornelix.hzy.app.main.YonghuzhinanActivity
import lornelix.hzy.app.mine.JiedanSettingActivity
import lornelix.hzy.app.mine.MessageNotifyActivity
import lornelix.hzy.app.mine.SettingActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class SettingsTest : AppTest() {
    private fun settings(): Activity = start(SettingActivity::class.java)

    /**
     * Reads the value shown on a settings row, the content_text_hor text inside the view with id
     * row, such as the cache size or app version.
     */
    private fun content(a: Activity, row: Int): String = view<View>(a, row).findViewById<android.widget.TextView>(R.id.content_text_hor).text.toString()

    private fun home(): Activity {
        login()
        val main = start(MainActivity::class.java)
        settle()
        return main
    }

    @Test
    fun orderTypeChoiceReadsBackAfterRecreate() {
        login()
        // A controller rather than start(), so ctl.recreate() later rebuilds this same activity
        // and the test can see what it reloads.
        val ctl = Robolectric.buildActivity(JiedanSettingActivity::class.java,
                Intent(app, JiedanSettingActivity::class.java).putExtra("title", "接单设置")).setup()
        // The click listener on pinchedan_text is taken as the sign that the screen has loaded
        // before it is tapped.
        waitUntil("loaded") { view<View>(ctl.get(), R.id.pinchedan_text).hasOnClickListeners() }
        click(ctl.get(), R.id.pinchedan_text)
        waitUntil("saved") { getJiedanSetting(app) == 3 }
        // Picking pinchedan stores 3 both locally, through getJiedanSetting, and as receivingType
        // in driver(QUALIFIED).
        assertEquals(3, driver(QUALIFIED)!!["receivingType"].asInt)
        ctl.recreate()
        waitUntil("reloaded") { view<View>(ctl.get(), R.id.pinchedan_text).isSelected }
        assertFalse(view<View>(ctl.get(), R.id.dache_dan).isSelected)
    }

    @Test
    fun notificationPreferenceReadsBackAfterRecreate() {
        val set = settings()
        tapLater(set, R.id.xiaoxitongzhi)
        val ctl = Robolectric.buildActivity(MessageNotifyActivity::class.java, screenIntent(set)).setup()
        // Vibration starts on; after one click and a recreate it stays off while the voice toggle
        // stays on, so each toggle is stored on its own.
        assertTrue(view<View>(ctl.get(), R.id.zhendong_tip).isSelected)
        click(ctl.get(), R.id.zhendong_tip)
        ctl.recreate()
        assertFalse(view<View>(ctl.get(), R.id.zhendong_tip).isSelected)
        assertTrue(view<View>(ctl.get(), R.id.yuyin_bobao_tip).isSelected)
    }

    @Test
    fun autoNavigationToggleReadsBackAfterRecreate() {
        val ctl = Robolectric.buildActivity(SettingActivity::class.java).setup()
        assertFalse(view<View>(ctl.get(), R.id.qidongdaohang).isSelected)
        click(ctl.get(), R.id.qidongdaohang)
        ctl.recreate()
        assertTrue(view<View>(ctl.get(), R.id.qidongdaohang).isSelected)
    }

    @Test
    fun clearCacheEmptiesGlideCache() {
        // 2048 bytes in Glide's photo cache show on the cache row as 2048 / 1024 = 2.00KB.
        val cached = File(Glide.getPhotoCacheDir(app), "cached.0").apply { writeBytes(ByteArray(2048)) }
        val set = settings()
        assertEquals("2.00KB", content(set, R.id.qingchuhuancun))
        tapLater(set, R.id.qingchuhuancun)
        confirmDialog(set, AppTipDialogFragment::class.java)
        // The row reads 0KB as soon as the dialog is confirmed, but the file may be deleted later,
        // hence the waitUntil.
        assertEquals("0KB", content(set, R.id.qingchuhuancun))
        waitUntil("cache deleted") { !cached.exists() }
    }

    @Test
    fun customerServiceDialsServerNumber() {
        val set = open(home(), R.id.setting)
        tapLater(set, R.id.lianxikefu)
        val tip = dialog(set, AppTipDialogFragment::class.java)
        // The dialog joins the title and the number with a newline, and the same number must reach
        // the dialer as a tel: URI.
        assertEquals("联系客服\n400-000-0000", tip.mView.findViewById<android.widget.TextView>(R.id.content_text).text.toString())
        confirmDialog(set, AppTipDialogFragment::class.java)
        val dial = shadowOf(set).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-000-0000", dial.data.toString())
    }

    @Test
    fun agreementShowsServerText() {
        val xieyi = open(settings(), R.id.yonghuxieyi)
        waitUntil("agreement") { text(xieyi, R.id.content_text).startsWith("用户服务协议：司机") }
        assertEquals("用户协议", text(xieyi, R.id.title_text_header))
    }

    @Test
    fun aboutShowsVersionAndChecksForUpdate() {
        val about = open(settings(), R.id.about_us)
        assertEquals("V1.0", content(about, R.id.jianchagengxin))
        tapLater(about, R.id.jianchagengxin)
        assertEquals("当前已是最新版本", toast())
        tapLater(about, R.id.qupingfen)
        assertEquals("market://details?id=lornelix.hzy.app", shadowOf(about).nextStartedActivity.data.toString())
    }

    @Test
    fun feedbackWithPhotoReachesServer() {
        login()
        val fk = open(settings(), R.id.yijianfankui)
        tapLater(fk, R.id.confirm_text)
        assertEquals("请输入您的意见", toast())
        type(fk, R.id.yijian_edit, "导航位置偏了")
        // Tapping the second label in auto_layout picks the kind that the server record must later
        // show as 派单.
        tapView(view<ViewGroup>(fk, R.id.auto_layout).getChildAt(1).findViewById<View>(R.id.text_item))
        val cells = view<ViewGroup>(fk, R.id.layout_photo_select).getChildAt(0) as ViewGroup
        // The last cell of the first photo row is tapped; photo is the file whose bytes the upload
        // must match.
        val photo = pickPhoto(fk, cells.getChildAt(cells.childCount - 1))
        tapLater(fk, R.id.confirm_text)
        waitUntil("sent") { fk.isFinishing }
        val sent = synchronized(server) { server.data().getAsJsonArray("feedback")[0].asJsonObject }
        assertEquals("导航位置偏了", sent["content"].asString)
        assertEquals("派单", sent["kind"].asString)
        assertArrayEquals(photo.readBytes(), ossBytes(sent["photo"].asString))
    }

    @Test
    fun helpCentreOpensFromDrawer() {
        val help = open(home(), R.id.bangzhuzhongxin)
        // The drawer's help entry opens YonghuzhinanActivity, and tapping daijia there must start
        // no activity.
        assertTrue(help is YonghuzhinanActivity)
        assertEquals("帮助中心", text(help, R.id.title_text_header))
        tapLater(help, R.id.daijia)
        assertNull(shadowOf(help).nextStartedActivity)
    }
}
