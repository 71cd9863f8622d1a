/*
 * Announces an incoming chat message. It can play a sound and vibrate, depending on the user's
 * settings, and on Android O and later it creates a high-importance channel. It then builds a
 * notification whose tap opens MainActivity with the conversation id and chat type as extras. Both
 * the notification id and the PendingIntent request code are conversationId.hashCode(), so a newer
 * message replaces the earlier notification for the same conversation. On one manufacturer the
 * built notification goes out as a NotifyClassEvent on EventBus instead of through
 * NotificationManager.
 */
package zennonix.hzy.app.module.chat

import android.Manifest
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Vibrator
import android.support.v4.app.ActivityCompat
import android.support.v4.app.NotificationCompat

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.VoiceUtils

import zennonix.hzy.app.MainActivity
import zennonix.hzy.app.R

import org.greenrobot.eventbus.EventBus

object NotifyUtil {

    /**
     * Exposed read-only through getREQUEST_PADDING_CODE; nothing in this object assigns it after
     * initialization.
     */
    private var REQUEST_PADDING_CODE = 110

    /**
     * Vibrates for 500 ms only when VIBRATE is granted; any exception is printed and swallowed, so
     * the notification still goes out.
     */
    private fun vibrator() {
        try {
            if (ActivityCompat.checkSelfPermission(
                    App.instance(),
                    Manifest.permission.VIBRATE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val vibrator = App.instance().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(500)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun initNotify(mContext: Context, messageBean: MessageBean) {
        // This sound and vibration come from the app's own settings and fire before the
        // notification is built, separate from any sound or vibration the channel or builder adds.
        if (StringUtil.getShengyinNotify(mContext)) {
            VoiceUtils.playVoice(mContext, true, 1)
        }
        if (StringUtil.getZhendongNotify(mContext)) {
            // 震动
            vibrator()
        }
        val myManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager//负责发通知
        // Once a channel with this id exists, createNotificationChannel does not change its
        // importance, lights or vibration, so edits to the settings below only reach devices where
        // the channel does not exist yet.
        val CHANNEL_ID = "chat_channel_01"
        val CHANNEL_NAME = "chat_channel_name_01"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val notificationChannel =
                    NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
                notificationChannel?.let {
                    it.setBypassDnd(true)
                    it.lockscreenVisibility = Notification.VISIBILITY_SECRET
                    it.shouldShowLights()
                    it.enableLights(true)
                    //开启震动
                    it.enableVibration(true)
                    //自定义震动自定义频率
                    it.vibrationPattern = longArrayOf(500)
                    //桌面icon右上角的小红点
                    it.setShowBadge(true)
                    it.canShowBadge()
                    myManager.createNotificationChannel(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        val intent = Intent(mContext, MainActivity::class.java)
        intent.putExtra("actionmessage", messageBean.conversationId)
        intent.putExtra("actionmessagetype", messageBean.conversationChatType)
        // NEW_TASK is needed because mContext may not be an Activity; CLEAR_TOP brings an existing
        // MainActivity to the front instead of stacking a new copy on top.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The request code is derived from the conversation, so FLAG_CANCEL_CURRENT replaces only
        // that conversation's previous PendingIntent. Only its newest extras are delivered.
        val requestCode = messageBean.conversationId.hashCode()
        val pi =
            PendingIntent.getActivity(mContext, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT)


        val largeIcon = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher)

        // On O and later the channel decides sound, vibration, lights and importance, so
        // setPriority, setVibrate, setLights and setDefaults only take effect on older versions.
        val myBuilder =
            NotificationCompat.Builder(mContext, CHANNEL_ID).setContentTitle(mContext.getString(R.string.app_name))
                .setContentText("您收到一条${mContext.getString(R.string.app_name)}消息")
                .setTicker("您收到一条${mContext.getString(R.string.app_name)}消息")
                .setSmallIcon(R.drawable.ic_launcher_small)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)//设置点击后取消Notification
                .setLights(Color.RED, 3000, 3000)//设置通知时的闪灯（如果android设备支持的话）
                .setVibrate(longArrayOf(500))//震动
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setDefaults(Notification.DEFAULT_ALL)
                .setChannelId(CHANNEL_ID)
                .setContentIntent(pi)

        val myNotification = myBuilder.build() //generate

        // The manufacturer match ignores case. On this branch this method never calls notify
        // itself; the event carries the same hashCode id, so whoever posts it can still replace
        // the earlier notification for that conversation.
        if (Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)) {
            // 小米机型通过事件转交通知
            val notifyClassEvent = NotifyClassEvent()
            notifyClassEvent.notifyId = messageBean.conversationId.hashCode()
            notifyClassEvent.notification = myNotification
            EventBus.getDefault().post(notifyClassEvent)
        } else {
            myManager.notify(messageBean.conversationId.hashCode(), myNotification)
        }

    }

    /**
     * Returns the private request code, which is 110 as initialized above.
     */
    fun getREQUEST_PADDING_CODE(): Int {
        return REQUEST_PADDING_CODE
    }
}
