package cn.beldarix.baseframe.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/*
 * Time texts. The times are epoch milliseconds. TimeUtilPlain.kt has the same functions with the
 * time as first argument.
 */

private const val MINUTE = 60 * 1000L
private const val HOUR = 60 * MINUTE
private const val DAY = 24 * HOUR

private fun format(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

/**
 * How long ago, for posts and notices: "刚刚" under a minute, "5分钟前", "3小时前", "2天前" for up
 * to a week, then the date "2023-05-01".
 */
fun Long.toSumTime(): String {
    val diff = System.currentTimeMillis() - this
    return when {
        diff < MINUTE -> "刚刚"
        diff < HOUR -> "${diff / MINUTE}分钟前"
        diff < DAY -> "${diff / HOUR}小时前"
        diff < 7 * DAY -> "${diff / DAY}天前"
        else -> format(this, "yyyy-MM-dd")
    }
}

/**
 * Time of a chat message: "14:05" today, "昨天 14:05", "05-01 14:05" this year, else
 * "2022-05-01 14:05".
 */
fun Long.toSumTime2(): String {
    val now = Calendar.getInstance()
    val then = Calendar.getInstance()
    then.timeInMillis = this
    val sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
    val dayDiff = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR)
    return when {
        sameYear && dayDiff == 0 -> format(this, "HH:mm")
        sameYear && dayDiff == 1 -> "昨天 " + format(this, "HH:mm")
        sameYear -> format(this, "MM-dd HH:mm")
        else -> format(this, "yyyy-MM-dd HH:mm")
    }
}

/**
 * "2023-05-01 14:05", for wallet and order lists.
 */
fun Long.toYearMonthDayQianbao(): String = format(this, "yyyy-MM-dd HH:mm")

/**
 * The date of a "yyyy-MM-dd" text (a bare "yyyy" or "yyyy-MM" is read too); null when the text
 * is empty or no date.
 */
fun String?.toYear(): Date? {
    if (this.isNullOrEmpty()) return null
    for (pattern in arrayOf("yyyy-MM-dd", "yyyy-MM", "yyyy")) {
        try {
            return SimpleDateFormat(pattern, Locale.CHINA).parse(this.trim())
        } catch (e: ParseException) {
        }
    }
    return null
}
