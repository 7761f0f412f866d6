/*
 * Robolectric tests of the driver account flows against the test server that AppTest provides. The
 * extension helpers tap views once the double-tap guard has passed, wait for and start the next
 * screen, answer the photo picker with a temporary file, and read the server's driver records and
 * stored uploads. The tests cover login, registration, logout, account deletion, password change,
 * the profile and base-info forms with face check, the login gate, an expired token and form
 * validation.
 */
package lornelix.hzy.app

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.luck.picture.lib.PictureSelector
import com.google.gson.JsonObject
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.getHasBaseInfo
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getShimingrenzhengInfo
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.view.LayoutPhotoUpload
import lornelix.hzy.app.common.AppTipDialogFragment
import lornelix.hzy.app.login.LoginDealActivity
import lornelix.hzy.app.login.LoginLayoutActivity
import lornelix.hzy.app.login.LoginUtil
import lornelix.hzy.app.login.RegisterLayoutActivity
import lornelix.hzy.app.mine.SettingActivity
import lornelix.hzy.app.mine.UploadInfoRenzhengActivity
import lornelix.hzy.app.mine.ZhuxiaoTipDialogFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Taps after the app's 0.5 s double-tap guard. */
internal fun AppTest.tapLater(v: View) {
    Thread.sleep(510)
    // performClick returns false when the view has no click listener, so this also checks that the
    // tap did something.
    assertTrue(v.performClick())
}

internal fun AppTest.tapLater(a: Activity, id: Int) = tapLater(view<View>(a, id))

/** Confirms the shown dialog fragment of this class. */
internal fun AppTest.confirmDialog(a: Activity, cls: Class<out BaseDialogFragment>) =
        tapLater(dialog(a, cls).mView.findViewById<View>(R.id.confirm_text))

/** Waits for the next screen (not the picker) the activity starts. */
internal fun AppTest.screenIntent(a: Activity): Intent {
    var intent: Intent? = null
    waitUntil("next screen") {
        // Drains the queue of started activities and skips intents with no component.
        // generateSequence stops at the first null.
        intent = generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.component != null }
        intent != null
    }
    return intent!!
}

internal fun AppTest.opened(a: Activity): String = screenIntent(a).component!!.className

/**
 * Starts the found class with the same Intent, so its extras reach the new screen.
 */
@Suppress("UNCHECKED_CAST")
internal fun AppTest.nextScreen(a: Activity): Activity = screenIntent(a).let { start(Class.forName(it.component!!.className) as Class<Activity>, it) }

/** Taps the view, then starts the screen it opened. */
internal fun AppTest.open(a: Activity, id: Int): Activity {
    // Empties the queue first so that nextScreen finds only the screen this tap opens.
    while (shadowOf(a).nextStartedActivity != null) Unit
    tapLater(a, id)
    return nextScreen(a)
}

/** Taps a photo cell and answers the picker with a new file. */
internal fun AppTest.pickPhoto(a: Activity, cell: View): File {
    tapLater(cell)
    // The photo cell must launch an activity for result; if it launches nothing, the test fails
    // here.
    val request = shadowOf(a).nextStartedActivityForResult ?: throw AssertionError("no picker")
    // 64 bytes with values 0..63, so the uploaded copy can be compared byte for byte.
    val file = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
    // Answers in the picker's result format: a string list of file paths under
    // PictureSelector.EXTRA_RESULT.
    shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(PictureSelector.EXTRA_RESULT, arrayListOf(file.path)))
    return file
}

/**
 * Reads the record while holding the server's lock, the same lock the gate test holds when it
 * edits a record.
 */
internal fun AppTest.driver(phone: String): JsonObject? = synchronized(server) {
    server.data().getAsJsonArray("drivers").map { it.asJsonObject }.firstOrNull { it["phone"].asString == phone }
}

/**
 * The part of the URL after "/oss/" is the stored object's key.
 */
internal fun AppTest.ossBytes(url: String): ByteArray? = server.ossObject(url.substringAfter("/oss/"))

class AccountTest : AppTest() {
    // The ID number the server's card recognition returns and the face check later submits.
    private val idNo = "11010519491231002X"

    // Taps the change-password row in Settings and returns the class name of the screen it opened,
    // which shows where the gate sends the user.
    private fun passwordRowOpens(): String {
        val set = start(SettingActivity::class.java)
        tapLater(set, R.id.xiugaimima)
        return opened(set)
    }

    // Clears the stored login and waits past the tap guard before logging in as another account.
    private fun relogin(phone: String) {
        LoginUtil.clearLoginInfo(app)
        Thread.sleep(510)
        login(phone)
    }

    @Test
    fun qualifiedDriverLogsIn() {
        val login = login()
        assertEquals(2, getUserId(app))
        assertEquals(1, getHasBaseInfo(app))
        assertTrue(login.isFinishing)
    }

    @Test
    fun newDriverRegistersWithSentCodeAfterTickingAgreement() {
        val phone = "13800000009"
        val reg = start(RegisterLayoutActivity::class.java)
        settle(200)
        type(reg, R.id.phone_edit, phone)
        tapLater(reg, R.id.code_text)
        waitUntil("code") { server.lastCode(phone) != null }
        type(reg, R.id.code_edit, server.lastCode(phone)!!)
        type(reg, R.id.password_edit, "abc123")
        tapLater(reg, R.id.confirm_text)
        // Without the agreement ticked, registration is refused with a toast and no driver record
        // is created.
        assertEquals("请先阅读并同意用户服务协议和隐私协议", toast())
        assertNull(driver(phone))
        click(reg, R.id.agree_layout)
        tapLater(reg, R.id.confirm_text)
        // The token appears only once registration succeeds. The next screen must then be the
        // base-info form.
        waitUntil("registered") { getToken(app).isNotEmpty() }
        assertNotNull(driver(phone))
        assertEquals("基本信息", text(next(reg), R.id.title_text_header))
    }

    @Test
    fun logoutReturnsToLoginScreen() {
        login()
        val set = start(SettingActivity::class.java)
        tapLater(set, R.id.logout_text)
        confirmDialog(set, AppTipDialogFragment::class.java)
        // Logout clears the token and opens the login screen.
        assertEquals("", getToken(app))
        assertEquals(LoginLayoutActivity::class.java.name, opened(set))
    }

    @Test
    fun deletedAccountIsGoneFromServer() {
        login()
        val set = start(SettingActivity::class.java)
        tapLater(set, R.id.zhuxiao_zh_text)
        confirmDialog(set, ZhuxiaoTipDialogFragment::class.java)
        waitUntil("deleted") { getToken(app).isEmpty() }
        // After the account is deleted, the server no longer has a driver with that phone number.
        assertNull(driver(QUALIFIED))
        assertEquals(LoginLayoutActivity::class.java.name, opened(set))
    }

    @Test
    fun changedPasswordLogsIn() {
        login()
        val deal = open(start(SettingActivity::class.java), R.id.xiugaimima)
        tapLater(deal, R.id.code_text)
        waitUntil("code") { server.lastCode(QUALIFIED) != null }
        type(deal, R.id.code_edit, server.lastCode(QUALIFIED)!!)
        type(deal, R.id.password_edit, "654321")
        type(deal, R.id.password_edit_again, "654321")
        tapLater(deal, R.id.confirm_text)
        // The screen finishing marks the change as saved; the login with "654321" then proves the
        // new password works.
        waitUntil("changed") { deal.isFinishing }
        LoginUtil.clearLoginInfo(app)
        Thread.sleep(510)
        login(QUALIFIED, "654321")
    }

    /** Picks the avatar and the licence, car and vehicle-licence photos and types the text fields; returns the avatar. */
    private fun completeForm(info: Activity, car: Boolean = true): File {
        val avatar = pickPhoto(info, view(info, R.id.header_view_layout))
        // Front and back cells of both the jsz and xsz upload layouts, four photos in all.
        for ((layout, cell) in listOf(R.id.layout_photo_upload_jsz to R.id.renxiangmian_img, R.id.layout_photo_upload_jsz to R.id.guohuimian_img,
                R.id.layout_photo_upload_xsz to R.id.renxiangmian_img, R.id.layout_photo_upload_xsz to R.id.guohuimian_img)) {
            pickPhoto(info, view<View>(info, layout).findViewById(cell))
        }
        for ((field, value) in listOf(R.id.xingming_text to "李师傅", R.id.jiatingzhuzhi_text to "北京市海淀区1号", R.id.lianxidianhua_text to NEW_DRIVER,
                R.id.cheshenyanse_text to "黑色", R.id.cheliangxinghao_text to "丰田凯美瑞")) type(info, field, value)
        // car = false leaves out the car photo and plate.
        if (car) carDetails(info)
        return avatar
    }

    /** The car photo and plate that the first type asks for. */
    private fun carDetails(info: Activity) {
        pickPhoto(info, view<View>(info, R.id.layout_photo_upload_car).findViewById(R.id.renxiangmian_img))
        type(info, R.id.chepaihao_text, "京B12345")
    }

    @Test
    fun profileFromDrawerUploadsIdPhotoAndSaves() {
        login()
        val main = start(MainActivity::class.java)
        settle()
        val info = open(main, R.id.user_info_layout)
        waitUntil("profile") { text(info, R.id.xingming_text) == "张师傅" }
        type(info, R.id.jiatingzhuzhi_text, "北京市海淀区1号")
        tapLater(info, R.id.confirm_text)
        assertEquals("请上传头像", toast())
        // The server will recognise the next ".jpg" upload as this name and ID number.
        server.putCardInfo(".jpg", "陈静", "310101198503071232")
        val photo = pickPhoto(info, view<View>(info, R.id.layout_photo_upload).findViewById(R.id.renxiangmian_img))
        waitUntil("recognised") { text(info, R.id.card_no_text) == "310101198503071232" }
        assertEquals("陈静", text(info, R.id.card_name_text))
        settle()
        // The address is still the server's old value, so typing alone saves nothing until
        // confirm.
        assertEquals("北京市朝阳区建国路1号", driver(QUALIFIED)!!["address"].asString)
        val avatar = completeForm(info)
        tapLater(info, R.id.confirm_text)
        waitUntil("saved") { driver(QUALIFIED)!!["address"].asString == "北京市海淀区1号" }
        // The stored avatar and ID front must be byte-identical to the files that were picked.
        assertArrayEquals(avatar.readBytes(), ossBytes(driver(QUALIFIED)!!["headIcon"].asString))
        assertArrayEquals(photo.readBytes(), ossBytes(driver(QUALIFIED)!!["cardFront"].asString))
        assertEquals(MainActivity::class.java.name, opened(info))
    }

    @Test
    fun newDriverSubmitsBaseInfoAndPassesFaceCheck() {
        server.putCardInfo(".jpg", "李四", idNo)
        val info = next(login(NEW_DRIVER))
        waitUntil("form") { info.findViewById<View>(R.id.card_name_text) != null }
        pickPhoto(info, view<View>(info, R.id.layout_photo_upload).findViewById(R.id.renxiangmian_img))
        waitUntil("recognised") { text(info, R.id.card_no_text) == idNo }
        completeForm(info)
        tapLater(info, R.id.confirm_text)
        waitUntil("base info") { driver(NEW_DRIVER)!!["isHasBaseInfo"].asInt == 1 }
        // After a complete form that includes car details, the server records type 4 for this
        // driver.
        assertEquals(4, driver(NEW_DRIVER)!!["type"].asInt)
        val face = nextScreen(info)
        assertEquals(1, getHasBaseInfo(app))
        assertTrue(face is UploadInfoRenzhengActivity)
        waitUntil("prefilled") { text(face, R.id.card_no_text) == idNo }
        tapLater(face, R.id.confirm_text)
        waitUntil("verified") { getShimingrenzhengInfo(app) == 1 }
        assertEquals(idNo, driver(NEW_DRIVER)!!.getAsJsonObject("realPeopleAuth")["cretNo"].asString)
        assertEquals(MainActivity::class.java.name, opened(face))
    }

    @Test
    fun gateSendsUnqualifiedDriversToLogin() {
        // Logged out, the row leads to login. A new driver still goes to login, even after the
        // server marks base info as done and the app stores that flag. Only the qualified driver
        // reaches the password screen.
        assertEquals(LoginLayoutActivity::class.java.name, passwordRowOpens())
        Thread.sleep(510)
        login(NEW_DRIVER)
        assertEquals(LoginLayoutActivity::class.java.name, passwordRowOpens())
        synchronized(server) { driver(NEW_DRIVER)!!.addProperty("isHasBaseInfo", 1) }
        relogin(NEW_DRIVER)
        assertEquals(1, getHasBaseInfo(app))
        assertEquals(LoginLayoutActivity::class.java.name, passwordRowOpens())
        relogin(QUALIFIED)
        assertEquals(LoginDealActivity::class.java.name, passwordRowOpens())
    }

    @Test
    fun expiredLoginIsClearedAndNextGatedActionAsksToLogIn() {
        login()
        // A token the server rejects is cleared, together with the phone number, as soon as
        // Settings loads. The next gated tap then asks the user to log in.
        setToken(app, "expired")
        val set = start(SettingActivity::class.java)
        waitUntil("cleared") { getPhone(app).isEmpty() }
        assertEquals("", getToken(app))
        tapLater(set, R.id.xiugaimima)
        assertEquals(LoginLayoutActivity::class.java.name, opened(set))
    }

    @Test
    fun formsRefuseHarmlessMistakes() {
        val login = start(LoginLayoutActivity::class.java)
        type(login, R.id.phone_edit, "1380000")
        type(login, R.id.password_edit, "123456")
        tapLater(login, R.id.login_text)
        assertEquals("请输入正确的手机号", toast())
        Thread.sleep(510)
        val form = next(login(NEW_DRIVER))
        waitUntil("form") { form.findViewById<View>(R.id.card_name_text) != null }
        val id = view<LayoutPhotoUpload>(form, R.id.layout_photo_upload)
        pickPhoto(form, id.findViewById(R.id.renxiangmian_img))
        // With no card info set up, recognition fails, and the front photo is not kept.
        waitUntil("refused") { toast() == "未能识别证件信息，请上传清晰的证件照片" }
        assertEquals("", id.headIconJust)
        server.putCardInfo(".jpg", "李四", idNo)
        pickPhoto(form, id.findViewById(R.id.renxiangmian_img))
        waitUntil("recognised") { text(form, R.id.card_no_text) == idNo }
        pickPhoto(form, id.findViewById(R.id.guohuimian_img))
        waitUntil("back") { id.headIconBack.startsWith("http") }
        // The second type hides the car photo and plate, so the form is complete without them.
        tapLater(form, R.id.daijia_dan_tip)
        completeForm(form, car = false)
        type(form, R.id.card_name_text, "王五")
        type(form, R.id.card_no_text, "110101199001011237")
        // The typed name and ID number are carried into the face-check screen as extras.
        tapLater(form, R.id.renlian_renzheng_tip_img)
        val faceCheck = screenIntent(form)
        assertEquals(UploadInfoRenzhengActivity::class.java.name, faceCheck.component!!.className)
        assertEquals("王五", faceCheck.getStringExtra("cardName"))
        assertEquals("110101199001011237", faceCheck.getStringExtra("cardNo"))
        // The first type asks for the car photo and plate, but not for the car layout's hidden back.
        tapLater(form, R.id.dache_dan_tip)
        carDetails(form)
        tapLater(form, R.id.renlian_renzheng_tip_img)
        assertEquals(UploadInfoRenzhengActivity::class.java.name, opened(form))
        // The "密码设置" title opens the password screen directly, without sending a code.
        val deal = start(LoginDealActivity::class.java, Intent(app, LoginDealActivity::class.java).putExtra("title", "密码设置"))
        type(deal, R.id.code_edit, "000000")
        type(deal, R.id.password_edit, "654321")
        type(deal, R.id.password_edit_again, "654320")
        tapLater(deal, R.id.confirm_text)
        // Mismatched passwords are refused with a toast.
        assertEquals("两次输入的密码不一致", toast())
        val face = start(UploadInfoRenzhengActivity::class.java, Intent(app, UploadInfoRenzhengActivity::class.java)
                .putExtra("title", "人脸识别").putExtra("cardName", "李四").putExtra("cardNo", "123"))
        waitUntil("form") { face.findViewById<View>(R.id.card_no_text) != null }
        tapLater(face, R.id.confirm_text)
        // A three-character ID number is refused before any request is sent.
        assertEquals("请填写真实的身份证号", toast())
        // None of the refused forms changed the stored password, which is still the original
        // "123456".
        assertEquals("123456", synchronized(server) { driver(NEW_DRIVER)!!["_password"].asString })
    }
}
