/*
 * Receives Hyphenate EMCallBack events for one video message and passes the outcome back to the
 * chat screen. On success it first copies the body's local file path into the sender's info. It
 * then posts a runnable to the UI thread that marks the row and plays the video. Errors post a
 * runnable that marks the row failed, and progress is only logged.
 */
package zennonix.hzy.app.module.chat

import cn.beldarix.baseframe.util.LogUtil

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMVideoMessageBody

import java.io.File

class VideoMessageStatusCallback(val sender: VideoMessageSender) : EMCallBack {

    override fun onSuccess() {
        val msgBody = sender.info.emMessage.body
        if (msgBody is EMVideoMessageBody) {
            LogUtil.show("=视频===onSuccess==${msgBody.localUrl}===setMessageStatusCallback===", "环信")
            // vodPath must be set before the success runnable is posted, because that runnable
            // uses it as the playback URL.
            sender.info.vodPath = msgBody.localUrl
            LogUtil.show("==视频==onSuccess==${sender.info.vodPath}==${File(sender.info.vodPath).exists()}====setMessageStatusCallback===", "环信")
        }
        // The adapter refresh and activity launch happen through runOnUiThread, since view updates
        // must run on the main thread.
        sender.outer.activity.runOnUiThread(VideoSuccessUiRunnable(this))
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==$progress=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback====$error=", "环信")
        sender.outer.activity.runOnUiThread(VideoFailUiRunnable(this))
    }

}
