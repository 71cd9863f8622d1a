/*
 * A single app-wide holder of the Hyphenate listeners, each created lazily on first request and
 * kept for later calls. A listener is built with the application context taken from whatever
 * context is passed in. Received messages post a MessageEvent and may raise one notification per
 * batch, built through getMessageBean. Connection loss for a login elsewhere or a removed account
 * clears the local login. getMessageBean also serves any caller that needs a chat row from an
 * EMMessage.
 */
package zennonix.hzy.app.module.chat

import android.content.Context

import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.showToast

import com.google.gson.Gson
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMContactListener
import com.hyphenate.EMError
import com.hyphenate.EMGroupChangeListener
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMLocationMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody

import zennonix.hzy.app.util.LoginUtil
import zennonix.hzy.app.widget.record.FileUtils

import org.greenrobot.eventbus.EventBus

/**
 * The app-wide Hyphenate listeners, registered by MainActivity after login and removed by LoginUtil
 * on logout, so each getter hands out one instance. New messages refresh the conversation list
 * (MessageEvent) and are notified unless their conversation is open in ChatActivity; a login on
 * another device logs this one out.
 */
object IMListener {

    /** Message attributes: the sender's name and avatar, a business card, an article. */
    const val ATTR_FROM_NAME = "fromName"
    /**
     * Read in getMessageBean with "" as the default. Missing attributes leave the bean's fields
     * empty rather than null.
     */
    const val ATTR_FROM_HEAD = "fromHeadIcon"
    const val ATTR_PERSON_INFO = "personInfo"
    const val ATTR_DATA_INFO = "dataInfo"

    /**
     * Each field stays null until its getter first runs and is never reset here, so later calls
     * return the same instance.
     */
    private var msgListener: EMMessageListener? = null
    private var connectionListener: EMConnectionListener? = null
    private var groupChangeListener: EMGroupChangeListener? = null
    private var friendListener: EMContactListener? = null

    fun getMsgListener(context: Context): EMMessageListener {
        // The listener keeps the application context, not the passed screen.
        return msgListener ?: MsgListener(context.applicationContext).also { msgListener = it }
    }

    fun getConnectionListener(context: Context): EMConnectionListener {
        return connectionListener ?: ConnectionListener(context.applicationContext).also { connectionListener = it }
    }

    fun getGroupChangeListener(context: Context): EMGroupChangeListener {
        // Overrides nothing, so group change and contact callbacks run only the interface
        // defaults. The context argument is not used by either of these two getters.
        return groupChangeListener ?: object : EMGroupChangeListener {}.also { groupChangeListener = it }
    }

    fun getFriendListener(context: Context): EMContactListener {
        return friendListener ?: object : EMContactListener {}.also { friendListener = it }
    }

    private class MsgListener(val context: Context) : EMMessageListener {
        override fun onMessageReceived(messages: List<EMMessage>) {
            // Posted before the notification filter, so lists reload even when no notification is
            // shown.
            EventBus.getDefault().post(MessageEvent())
            val isChatOpen = AppManager.isForeground(context, ChatActivity::class.java.name)
            // Picks the newest message outside the open chat. Example: the batch holds A in
            // conversation "1" and B in "2", with ChatActivity in front on "2". A is chosen. If
            // every message belongs to the open chat the result is null and nothing is notified.
            // When ChatActivity is not in front, the batch's last message is used.
            val message = messages.lastOrNull { !isChatOpen || it.conversationId() != ChatActivity.conversationId }
            if (message != null) {
                NotifyUtil.initNotify(context, getMessageBean(message))
            }
        }

        override fun onMessageRecalled(messages: List<EMMessage>) {
            // A recall only triggers a reload, with no notification.
            EventBus.getDefault().post(MessageEvent())
        }
    }

    private class ConnectionListener(val context: Context) : EMConnectionListener {
        override fun onDisconnected(errorCode: Int) {
            // Every other disconnect code, such as a plain network drop, is ignored here.
            if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE || errorCode == EMError.USER_REMOVED) {
                // The login is cleared before the toast and the event, so screens reloading on the
                // event already see the logged-out state.
                LoginUtil.clearLoginInfo(context)
                context.showToast(if (errorCode == EMError.USER_REMOVED) "账号已被移除，请重新登录" else "您的账号已在其他设备登录，请重新登录")
                EventBus.getDefault().post(MessageEvent())
            }
        }
    }

    /**
     * The chat row of a Hyphenate message: the body fills the fields of its kind (see MessageBean),
     * the attributes the sender's name and avatar and a card or article.
     */
    fun getMessageBean(message: EMMessage): MessageBean {
        val bean = MessageBean()
        bean.emMessage = message
        // Null values from the SDK are stored as "", so the bean's strings stay non-null.
        bean.fromId = message.from ?: ""
        bean.fromName = message.getStringAttribute(ATTR_FROM_NAME, "") ?: ""
        bean.fromHeadIcon = message.getStringAttribute(ATTR_FROM_HEAD, "") ?: ""
        bean.lastTime = message.msgTime
        bean.isAcked = message.isAcked
        bean.conversationId = message.conversationId() ?: ""
        bean.conversationChatType = message.chatType?.name ?: ""
        val body = message.body
        // Body kinds without a branch here leave the kind-specific fields at their defaults, so
        // the row is treated as text.
        when (body) {
            is EMTextMessageBody -> bean.lastMessage = body.message ?: ""
            is EMImageMessageBody -> {
                // A downloaded local file is preferred. The remote URL is used while the file does
                // not exist.
                bean.imagePath = (if (FileUtils.isFileExists(body.localUrl)) body.localUrl else body.remoteUrl) ?: ""
                bean.widthImg = body.width
                bean.heightImg = body.height
            }
            is EMVoiceMessageBody -> {
                bean.voicePath = body.localUrl ?: ""
                bean.remoteVoicePath = body.remoteUrl ?: ""
                bean.voiceSeconds = body.length
                // Sent voice messages always count as played (1). Only a received, unlistened one
                // gets 0.
                bean.setReadedVoice(if (message.direct() == EMMessage.Direct.RECEIVE && !message.isListened) 0 else 1)
            }
            is EMVideoMessageBody -> {
                bean.vodPath = body.localUrl ?: ""
                bean.vodSeconds = body.duration
                bean.vodThumbPath = (if (FileUtils.isFileExists(body.localThumb)) body.localThumb else body.thumbnailUrl) ?: ""
            }
            is EMLocationMessageBody -> {
                bean.latitude = body.latitude
                bean.longitude = body.longitude
                bean.address = body.address ?: ""
            }
        }
        // Bad JSON is caught and logged, and fields set earlier are kept. personInfo is parsed
        // first, so if it fails, dataInfo is not parsed either and keeps its default.
        try {
            val personInfo = message.getStringAttribute(ATTR_PERSON_INFO, "")
            if (!personInfo.isNullOrEmpty()) bean.personInfoBean = Gson().fromJson(personInfo, PersonInfoBean::class.java)
            val dataInfo = message.getStringAttribute(ATTR_DATA_INFO, "")
            if (!dataInfo.isNullOrEmpty()) bean.dataInfoBean = Gson().fromJson(dataInfo, DataInfoBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bean
    }
}
