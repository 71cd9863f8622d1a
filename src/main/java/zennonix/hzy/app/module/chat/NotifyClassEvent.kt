package zennonix.hzy.app.module.chat

import android.app.Notification

/**
 * On Xiaomi the new-message notification is handed to the conversation list by this event, which
 * shows it with the badge count.
 */
class NotifyClassEvent {
    var notifyId: Int = 0
    var notification: Notification? = null
}
