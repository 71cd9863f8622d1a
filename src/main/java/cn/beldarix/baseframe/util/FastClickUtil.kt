package cn.beldarix.baseframe.util

import android.os.SystemClock

/**
 * One app-wide guard against double taps.
 */
object FastClickUtil {

    private const val MIN_DELAY_TIME = 500L

    private var lastClickTime = 0L

    /**
     * True when the previous call was less than 500 ms ago; such a tap should be ignored.
     */
    @JvmStatic
    @Synchronized
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastClickTime != 0L && now - lastClickTime in 0 until MIN_DELAY_TIME
        if (!fast) {
            lastClickTime = now
        }
        return fast
    }

    /**
     * The same check in property form.
     */
    val isFastClick: Boolean
        @JvmName("isFastClickProperty")
        get() = isFastClick()
}
