/*
 * Puts an unread count on the launcher icon by choosing one of three delivery paths from the
 * lowercased Build.MANUFACTURER: a count stored in the notification and posted again, a call to a
 * launcher content provider, or a badge broadcast. setBadgeCount is the only entry point. The
 * notification path falls back to the broadcast when its reflection fails, while the provider and
 * broadcast paths only print their failures. The provider and broadcast paths identify the app by
 * its package and its launch activity's class name.
 */
package cn.beldarix.baseframe.util

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle

/**
 * The unread count on the launcher icon. Launchers differ: Xiaomi reads it from the notification,
 * Huawei/Honor from its launcher provider, Samsung/LG and others from a broadcast. Android 8 and
 * later show a dot for the notification anyway.
 */
object BadgeUtil {

    fun setBadgeCount(notifyId: Int, notification: Notification?, context: Context, count: Int) {
        // Negative counts are clamped to 0, so -3 becomes 0 and no path is handed a negative
        // badge.
        val number = if (count < 0) 0 else count
        // A null manufacturer becomes an empty string, which matches neither brand and so takes
        // the broadcast path.
        val manufacturer = Build.MANUFACTURER?.toLowerCase() ?: ""
        when {
            manufacturer.contains("xiaomi") -> setXiaomi(notifyId, notification, context, number)
            manufacturer.contains("huawei") || manufacturer.contains("honor") -> setHuawei(context, number)
            else -> setByBroadcast(context, number)
        }
    }

    /**
     * Class name of the activity the launcher starts for this package, or null when the package
     * has no launch intent.
     */
    private fun launcherClassName(context: Context): String? =
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.component?.className

    private fun setXiaomi(notifyId: Int, notification: Notification?, context: Context, count: Int) {
        // Without a notification there is nothing to carry the count, so nothing is set and no
        // broadcast is sent either.
        if (notification == null) return
        try {
            // Reflection reaches a field and a setter that the platform Notification class does
            // not declare; if either is missing, the call throws and the count goes out by
            // broadcast instead.
            val field = notification.javaClass.getDeclaredField("extraNotification")
            val extra = field.get(notification)
            extra.javaClass.getDeclaredMethod("setMessageCount", Int::class.javaPrimitiveType).invoke(extra, count)
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            // The notification is posted again under notifyId so that the count now stored in it
            // takes effect.
            manager?.notify(notifyId, notification)
        } catch (e: Exception) {
            setByBroadcast(context, count)
        }
    }

    private fun setHuawei(context: Context, count: Int) {
        try {
            val extra = Bundle()
            extra.putString("package", context.packageName)
            extra.putString("class", launcherClassName(context))
            extra.putInt("badgenumber", count)
            // Package, launcher class and count travel in the extras Bundle; a failure is only
            // printed, with no fallback.
            context.contentResolver.call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setByBroadcast(context: Context, count: Int) {
        // With no launch activity the broadcast cannot name a component, so it returns without
        // sending.
        val className = launcherClassName(context) ?: return
        try {
            val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            intent.putExtra("badge_count", count)
            intent.putExtra("badge_count_package_name", context.packageName)
            intent.putExtra("badge_count_class_name", className)
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
