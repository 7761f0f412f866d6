/*
 * Formats durations and server timestamps for display. Durations arrive as seconds or milliseconds
 * and are split with integer division. Timestamps go through parse, which accepts an
 * epoch-millisecond number or one of three date patterns, and the String? extensions re-format the
 * parsed Date with a chosen pattern. When parsing fails, the extensions return the input text
 * unchanged, or an empty string for null.
 */
package hzy.app.networklibrary.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object FormatTimeUtil {
    /** 秒 -> "mm:ss"，如 65 -> "01:05" */
    fun formatTimeMinuteAndSecond(seconds: Int): String = String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60)

    /** 毫秒 -> "x小时x分x秒"（不足一小时不显示小时） */
    fun formatTimeMsToHMSChina(ms: Long): String {
        val s = ms / 1000
        val h = s / 3600
        // Example: 3725000 ms gives s = 3725 and h = 1, so the result is 1小时2分5秒; 125000 ms gives
        // 2分5秒 with no hour part.
        return (if (h > 0) "${h}小时" else "") + "${s % 3600 / 60}分${s % 60}秒"
    }

    /** 毫秒 -> "HH:mm:ss" */
    fun formatTimeMsToHmsmEn(ms: Long): String {
        val s = ms / 1000
        // Hours are not wrapped at 24: 90000000 ms gives 25:00:00.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }

    fun getHoursByMs(ms: Long): Long = ms / 3600000

    /** 毫秒 -> 分钟（不足一分钟按一分钟） */
    fun getMinuteByMs(ms: Int): String = ((ms + 59999L) / 60000).toString()

    fun getSecondByMs(ms: Long): String = (ms / 1000).toString()

    /** 服务器时间 "yyyy-MM-dd HH:mm:ss"（或毫秒数） */
    internal fun parse(time: String?): Date? {
        if (time.isNullOrEmpty()) return null
        // A string that parses as a Long is taken as epoch milliseconds before any pattern is
        // tried.
        time.toLongOrNull()?.let { return Date(it) }
        // Patterns go from longest to shortest, so a value with hours and minutes but no seconds
        // fails the first pattern and matches the second.
        for (p in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")) {
            try {
                return SimpleDateFormat(p, Locale.CHINA).parse(time)
            } catch (e: ParseException) {
            }
        }
        return null
    }

    internal fun format(time: String?, pattern: String): String {
        // An unparseable or null time falls back to the raw text, so callers get no exception.
        val date = parse(time) ?: return time ?: ""
        return SimpleDateFormat(pattern, Locale.CHINA).format(date)
    }

    internal fun isSameYear(date: Date): Boolean {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        c.time = date
        return c.get(Calendar.YEAR) == year
    }
}

/**
 * Returns 0 when the string cannot be parsed.
 */
fun String?.toLongTime(): Long = FormatTimeUtil.parse(this)?.time ?: 0L

/** 今年的省略年份 */
fun String?.toSumTimeDealSameYear(): String {
    val date = FormatTimeUtil.parse(this) ?: return this ?: ""
    // The string is parsed twice: once here to compare the year, and again inside format.
    return FormatTimeUtil.format(this, if (FormatTimeUtil.isSameYear(date)) "MM-dd HH:mm" else "yyyy-MM-dd HH:mm")
}

/** isShowTime 时带时分 */
fun String?.toSumTime3(isShowTime: Boolean = false): String = FormatTimeUtil.format(this, if (isShowTime) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd")

fun String?.toYearMonthDayQianbao(): String = FormatTimeUtil.format(this, "yyyy-MM-dd HH:mm")

fun String?.toYearMonthDayVip(): String = FormatTimeUtil.format(this, "yyyy-MM-dd")

@JvmName("toSumTimeDealSameYearOf")
fun toSumTimeDealSameYear(time: String?): String = time.toSumTimeDealSameYear()

@JvmName("toSumTime3Of")
fun toSumTime3(time: String?, isShowTime: Boolean): String = time.toSumTime3(isShowTime)

@JvmName("toYearMonthDayVipOf")
fun toYearMonthDayVip(time: String?): String = time.toYearMonthDayVip()
