package lornelix.hzy.app

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.view.EditTextApp
import lornelix.hzy.app.login.LoginLayoutActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.DriverServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Base of the app's tests: a fresh server replacement for each test, the app pointed at it,
 * and the steps a user takes (log in, tap a view, type, wait for the screen).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: DriverServer
    val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // Activities of earlier tests are never destroyed: a fresh event bus keeps them out of this one,
        // and Glide starts again on this test's application.
        EventBus::class.java.getDeclaredField("defaultInstance").run { isAccessible = true; set(null, null) }
        Glide.tearDown()
        server = DriverServer.start()
        System.setProperty("app.server.url", server.url())
        System.setProperty("app.oss.accessKeyId", "test") // the server replacement checks no OSS signature
        System.setProperty("app.oss.accessKeySecret", "test")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until the condition holds (requests run on real threads). */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 8000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Lets queued work and requests run for a while. */
    fun settle(ms: Long = 600) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
            Robolectric.buildActivity(cls, intent).setup().get()

    /** Starts the activity the given one asked for last. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("no activity started")
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Taps a view, after the app's 0.5 s double-tap guard (AppUtil.isFastClick) has let the last tap go. */
    fun tapView(v: View): Boolean {
        Thread.sleep(510)
        return v.performClick()
    }

    fun click(activity: Activity, id: Int) = assertTrue(tapView(view<View>(activity, id)))

    fun <T : View> view(activity: Activity, id: Int): T = activity.findViewById<T>(id)
            ?: throw AssertionError("no view ${activity.resources.getResourceEntryName(id)}")

    fun text(activity: Activity, id: Int): String = view<TextView>(activity, id).text.toString()

    fun type(activity: Activity, id: Int, text: String) = view<EditTextApp>(activity, id).setText(text)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Drags a finger over the view from its middle by dy pixels: down to refresh, up to load more. */
    fun drag(v: View, dy: Float) {
        val x = v.width / 2f
        val y = v.height / 2f - dy / 2
        val t = SystemClock.uptimeMillis()
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + dy, MotionEvent.ACTION_UP to y + dy)) {
            MotionEvent.obtain(t, t, action, x, at, 0).run { v.dispatchTouchEvent(this); recycle() }
        }
    }

    /** The dialog fragment of the given class that the activity shows. */
    fun <T> dialog(activity: Activity, cls: Class<T>): T {
        settle(100)
        val f = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(cls.name)
        return cls.cast(f ?: throw AssertionError("no ${cls.simpleName} shown"))
    }

    fun location(lat: Double, lng: Double) {
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = lat
        location.longitude = lng
        location.time = System.currentTimeMillis()
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).simulateLocation(location)
    }

    /** Logs in through the login screen. */
    fun login(phone: String = QUALIFIED, password: String = "123456"): LoginLayoutActivity {
        val login = start(LoginLayoutActivity::class.java)
        type(login, R.id.phone_edit, phone)
        type(login, R.id.password_edit, password)
        click(login, R.id.login_text)
        waitUntil("login") { getToken(app).isNotEmpty() }
        return login
    }

    /** Calls the server's driver API as the logged-in driver and checks that it succeeds. */
    fun api(method: String, vararg fields: Pair<String, Any>, token: String = getToken(app)): String {
        val c = URL(server.url() + "driver/" + method).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("token_cbdriver_driver", token)
        c.outputStream.use { it.write(fields.joinToString("&") { f -> "${f.first}=${f.second}" }.toByteArray()) }
        return String(c.inputStream.readBytes()).also { assertTrue(it, it.contains("\"code\":200")) }
    }

    companion object {
        const val NEW_DRIVER = "13800000001"
        const val QUALIFIED = "13800000002"
    }
}
