package cn.beldarix.baseframe.util

import android.app.Activity
import android.content.Context
import android.os.Build

object NotchScreenUtil {

    /**
     * True when the screen has a cutout (notch) at the top, as reported by the window (Android 9
     * and later). Before Android 9, and for a window not shown yet, false.
     */
    fun checkNotchScreen(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        val activity = context as? Activity ?: return false
        val insets = activity.window?.decorView?.rootWindowInsets ?: return false
        val cutout = insets.displayCutout ?: return false
        return cutout.safeInsetTop > 0 && cutout.boundingRects.isNotEmpty()
    }
}
