package cn.beldarix.baseframe.util

/*
 * The functions of TimeUtil.kt called with the time as first argument.
 */

fun toSumTime(time: Long): String = time.toSumTime()

fun toSumTime2(time: Long): String = time.toSumTime2()

fun toYearMonthDayQianbao(time: Long): String = time.toYearMonthDayQianbao()
