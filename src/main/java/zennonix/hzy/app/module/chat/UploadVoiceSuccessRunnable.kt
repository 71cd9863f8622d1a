/*
 * Runs on the UI thread after a successful voice upload and asks the server to send the voice
 * message, giving the uploaded file name and the recorded duration.
 */
package zennonix.hzy.app.module.chat

class UploadVoiceSuccessRunnable(
	val callback: UploadVoiceCallback,
	val fileName: String
) : Runnable {

    override fun run() {
        // Exactly one target goes to sendVoice: the conversation id when the activity has one,
        // else toUserId with convId left null.
        var convId:Int? = null;
        if (callback.activity.isHasConversationId){
            convId = callback.activity.conversationId.toInt();
        }
        callback.activity.requestApiString(callback.activity.httpApi.sendVoice(convId,if (callback.activity.isHasConversationId) null else callback.activity.toUserId,fileName,callback.duration),SendVoiceResultCallback())
    }
}
