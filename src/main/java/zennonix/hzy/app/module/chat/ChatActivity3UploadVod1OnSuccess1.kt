/*
 * Sends fileName and the callback's duration through sendVod; with a conversation id it passes the
 * parsed integer id and a null user, otherwise a null id and toUserId.
 */
package zennonix.hzy.app.module.chat

internal class ChatActivity3UploadVod1OnSuccess1(private val outer: UploadVodCallback, private val fileName: String) : Runnable {
    override fun run() {
        val activity = outer.outer
        activity.requestApiString(activity.httpApi.sendVod(if (activity.isHasConversationId) Integer.parseInt(
                activity.conversationId)
        else
            null,
                if (activity.isHasConversationId)
                    null
                else
                    activity.toUserId, fileName, outer.duration), ChatActivity3UploadVod1OnSuccess11())
    }
}
