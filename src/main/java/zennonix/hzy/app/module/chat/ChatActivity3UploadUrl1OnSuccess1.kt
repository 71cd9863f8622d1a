/*
 * Sends fileName through sendTupian; with a conversation id it passes the parsed integer id and a
 * null user, otherwise a null id and toUserId.
 */
package zennonix.hzy.app.module.chat

internal class ChatActivity3UploadUrl1OnSuccess1(private val outer: UploadUrlCallback, private val fileName: String) : Runnable {
    override fun run() {
        val activity = outer.outer
        activity.requestApiString(activity.httpApi.sendTupian(if (activity.isHasConversationId) Integer.parseInt(
                activity.conversationId)
        else
            null,
                if (activity.isHasConversationId)
                    null
                else
                    activity.toUserId, fileName), ChatActivity3UploadUrl1OnSuccess11())
    }
}
