/*
 * Three stateless helpers: an 18-character identity number check, a test for whether some
 * installed app resolves a fixed platformapi URI, and a launcher badge broadcast.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object AppUtilJava {
    /** 18位身份证号：出生日期和校验位 */
    fun IDCardValidate(idCard: String): Boolean {
        val id = idCard.trim().toUpperCase()
        if (!Regex("^\\d{17}[\\dX]$").matches(id)) return false
        // The birth date is read from characters 7 to 14 as year-month-day. A date that does not
        // parse fails the check, and so does a date in the future.
        val birth = FormatTimeUtil.parse(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14)) ?: return false
        if (birth.time > System.currentTimeMillis()) return false
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val sum = (0 until 17).sumBy { (id[it] - '0') * weights[it] }
        // The weighted digit sum modulo 11 picks the expected last character from the string. For
        // example, remainder 0 expects '1' and remainder 2 expects 'X'; the earlier uppercase step
        // lets a typed 'x' match.
        return "10X98765432"[sum % 11] == id[17]
    }

    fun checkAliPayInstalled(context: Context): Boolean =
        Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")).resolveActivity(context.packageManager) != null

    /** 桌面图标角标（支持该广播的桌面） */
    fun setBadgeNum(context: Context, num: Int) {
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component?.className ?: return
        context.sendBroadcast(Intent("android.intent.action.BADGE_COUNT_UPDATE")
            .putExtra("badge_count", num)
            .putExtra("badge_count_package_name", context.packageName)
            .putExtra("badge_count_class_name", launcher))
    }
}
