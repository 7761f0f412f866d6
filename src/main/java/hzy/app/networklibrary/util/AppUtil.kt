/*
 * Collects UI helpers used across the app: money formatting, EditText input filters, screen and
 * status-bar metrics, click debouncing, dialer, market and clipboard intents, keyword highlighting
 * and a view snapshot. The object holds two pieces of state, the last accepted click time and the
 * last keyboard height, and every caller in the process shares both. Several members come as a
 * property plus a get function, so Java and Kotlin callers can both reach them.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.net.Uri
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import java.math.BigDecimal

object AppUtil {
    /**
     * JvmName renames the getter so it does not clash on the JVM with the explicit getRMBTip
     * function below; displayH and displayW need the same rename for getDisplayH and getDisplayW.
     */
    @get:JvmName("RMBTip")
    val RMBTip: String = "¥"

    fun getRMBTip(): String = RMBTip

    @get:JvmName("displayH")
    val displayH: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    @get:JvmName("displayW")
    val displayW: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    fun getDisplayH(): Int = displayH

    fun getDisplayW(): Int = displayW

    /** 最近一次软键盘高度（KeyboardHeightProvider 写入） */
    internal var keyboardHeight = 0

    fun getKeyBoardHeight(): Int = keyboardHeight

    fun dp2px(dp: Float): Int = StringUtil.dp2px(dp)

    fun getStatusHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform has no status_bar_height dimension, so a spacer sized from
        // it gets zero height instead of an error.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Shared by every isFastClick caller, so a tap on one button can mark a tap on another button
     * within the window as fast.
     */
    private var lastClickTime = 0L

    /** 500ms 内的重复点击返回 true */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        // Example: with the last accepted click at 1000 ms, a click at 1300 gives 300, which is in
        // range, so the method returns true and the mark stays at 1000. At 1600 the gap is 600, so
        // it returns false and 1600 becomes the new mark. A negative gap from a clock change also
        // counts as not fast.
        val fast = now - lastClickTime in 0L..499L
        if (!fast) lastClickTime = now
        return fast
    }

    /** 保留两位小数；isKeepZero 为 false 时去掉末尾的 0（12.50 -> 12.5，12.00 -> 12） */
    fun formatPrice(v: Double?, isKeepZero: Boolean = false): String {
        // The double is converted exactly, then rounded half up to two places; null is treated as
        // 0 and gives "0", or "0.00" when isKeepZero is set.
        val d = BigDecimal(v ?: 0.0).setScale(2, BigDecimal.ROUND_HALF_UP)
        // toPlainString keeps stripTrailingZeros from showing scientific notation: 100.00 strips
        // to 1E+2, which is printed here as "100".
        return if (isKeepZero) d.toPlainString() else d.stripTrailingZeros().toPlainString()
    }

    fun formatPrice(v: Int): String = v.toString()

    fun formatPriceWithRmb(v: Double): String = RMBTip + formatPrice(v)

    /** 内容是大于0（isAllowZero 时可为0）的数字，否则提示 toastText */
    fun getContentIsNumber(context: Context, content: String, toastText: String, isAllowZero: Boolean): Boolean {
        val d = content.toDoubleOrNull()
        // Example: "0" passes only when isAllowZero is set, while "-1" and "abc" fail in either
        // case; each failure shows toastText.
        if (d == null || d < 0 || (d == 0.0 && !isAllowZero)) {
            showToast(context, toastText)
            return false
        }
        return true
    }

    fun callPhoneToActivity(context: Context, phone: String?) {
        if (phone.isNullOrEmpty()) {
            showToast(context, "暂无电话号码")
            return
        }
        // ACTION_DIAL only fills in the dialer, so no call permission is needed; NEW_TASK lets a
        // non-activity context start it.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun copy(context: Context, text: String?, toast: String) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
        showToast(context, toast)
    }

    fun goToMarket(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            showToast(context, "未安装应用市场")
        }
    }

    fun hideInput(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun isServiceRunning(context: Context, serviceClassName: String): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClassName }
    }

    /**
     * Any parse failure yields null, and Gson returns null for a null json, so callers get null
     * for both missing and malformed payloads.
     */
    fun getJpushBean(json: String?): JpushBean? = try {
        Gson().fromJson(json, JpushBean::class.java)
    } catch (e: Exception) {
        null
    }

    /**
     * Matches 7 or 8 characters: one listed leading character, a capital letter, four or five
     * capitals or digits, then a capital, a digit or one of the listed final characters.
     * Lower-case letters never match.
     */
    fun isCarNo(carNo: String): Boolean =
        Regex("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$").matches(carNo)

    fun loadBitmapFromView(v: View): Bitmap {
        if (v.measuredWidth <= 0 || v.measuredHeight <= 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        }
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        // Width and height are clamped to at least 1 because Bitmap.createBitmap rejects zero
        // sizes, so an empty view yields a 1x1 bitmap.
        val bitmap = Bitmap.createBitmap(Math.max(1, v.measuredWidth), Math.max(1, v.measuredHeight), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        return bitmap
    }

    /** text 中的 keyWord 标成 colorRes 颜色 */
    fun putStrSearch(context: Context, keyWord: String, text: String?, colorRes: Int): SpannableString =
        putStrSearch(context, keyWord, text, colorRes, false, 0)

    fun putStrSearch(context: Context, keyWord: String, text: String?, colorRes: Int, isBold: Boolean): SpannableString =
        putStrSearch(context, keyWord, text, colorRes, isBold, 0)

    fun putStrSearch(context: Context, keyWord: String, text: String?, colorRes: Int, textSizePx: Int): SpannableString =
        putStrSearch(context, keyWord, text, colorRes, false, textSizePx)

    private fun putStrSearch(context: Context, keyWord: String, text: String?, colorRes: Int, isBold: Boolean, textSizePx: Int): SpannableString {
        val s = SpannableString(text ?: "")
        // The early return for an empty keyword is required: indexOf of an empty string finds
        // index 0 with end equal to start, and the loop would never advance.
        if (keyWord.isEmpty()) return s
        var start = s.indexOf(keyWord)
        while (start >= 0) {
            val end = start + keyWord.length
            s.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (isBold) s.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (textSizePx > 0) s.setSpan(AbsoluteSizeSpan(textSizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes at end, so matches never overlap: keyword "aa" in "aaa" marks
            // only the first two characters. Matching is case-sensitive.
            start = s.indexOf(keyWord, end)
        }
        return s
    }

    /** 过滤表情符号 */
    val inputFilterEmoji = InputFilter { source, start, end, _, _, _ ->
        val sb = StringBuilder()
        var changed = false
        var i = start
        while (i < end) {
            val cp = Character.codePointAt(source, i)
            // Each code point is tested whole, so a surrogate pair is kept or dropped as one unit.
            // Supplementary code points, those in the listed range and the two single listed
            // values are removed.
            val emoji = Character.isSupplementaryCodePoint(cp) || cp in 0x2600..0x27BF || cp == 0xFE0F || cp == 0x200D
            if (emoji) changed = true else sb.appendCodePoint(cp)
            i += Character.charCount(cp)
        }
        // Returning null keeps the typed text unchanged, spans included; returning a string
        // replaces it with the stripped text, e.g. "ok" followed by a supplementary character
        // becomes "ok".
        if (changed) sb.toString() else null
    }

    /** 密码只允许字母、数字和英文符号 */
    val inputFilterPwd = InputFilter { source, start, end, _, _, _ ->
        val s = source.subSequence(start, end).filter { it in '!'..'~' }
        // Only characters from '!' to '~' are kept, which is printable ASCII without the space.
        // Null accepts the input when nothing was removed; otherwise "ab中1" becomes "ab1".
        if (s.length == end - start) null else s
    }

    fun setLengthInputFilter(editText: EditText, maxLength: Int) {
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    fun setInputFilterEmoji(editText: EditText, maxLength: Int) {
        editText.filters = arrayOf(inputFilterEmoji, InputFilter.LengthFilter(maxLength))
    }

    fun setNumberEdittext(editText: EditText, maxLength: Int) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    /** 金额输入：数字，最多两位小数 */
    fun setFloatEdittext(editText: EditText, maxLength: Int) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // The filter builds the text as it would look after the edit by splicing the source into
        // dest between dstart and dend. It then tests the whole string, not just the typed part,
        // and it runs before the length filter.
        editText.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
            // Returning "" rejects the whole edit. Example: "12.3" plus "4" gives "12.34", which
            // is accepted, while plus "5" gives "12.345", which is rejected. An empty result and a
            // lone "." also match, so the field can still be cleared.
            if (Regex("^\\d*(\\.\\d{0,2})?$").matches(result)) null else ""
        }, InputFilter.LengthFilter(maxLength))
    }

    fun setTextViewTypeFaceBold(textView: TextView) {
        textView.typeface = Typeface.DEFAULT_BOLD
    }

    fun setTextViewTypeFaceNormal(textView: TextView) {
        textView.typeface = Typeface.DEFAULT
    }

    /**
     * 沉浸式状态栏：isImmersionBar 时状态栏透明、内容延伸到状态栏下；isSetMarginTop 时 viewTemp（顶部占位）高度设为状态栏高度，
     * mColorResId 为占位的颜色
     */
    fun setFullScreenAndMarginImmersion(immersionBar: ImmersionBar?, activity: Activity, viewTemp: View, isImmersionBar: Boolean = false,
                                        isSetMarginTop: Boolean = false, mColorResId: Int = 0, isStatusBarDarkFont: Boolean = true) {
        if (isImmersionBar) immersionBar?.transparentStatusBar()?.statusBarDarkFont(isStatusBarDarkFont)?.init()
        // Keeps the spacer's current width, or -1 (MATCH_PARENT) when it has no layout params, and
        // sets its height to the status bar height, which may be 0.
        if (isSetMarginTop) viewSetLayoutParamsWh(viewTemp, viewTemp.layoutParams?.width ?: -1, getStatusHeight(activity))
        if (mColorResId != 0) viewTemp.setBackgroundResource(mColorResId)
    }
}
