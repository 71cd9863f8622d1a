/*
 * Runs on the UI thread after the video callback reports an error: it clears the retry flag, marks
 * the message FAIL and redraws only its row.
 */
package zennonix.hzy.app.module.chat

import com.hyphenate.chat.EMMessage

class VideoFailUiRunnable(private val callback: VideoMessageStatusCallback) : Runnable {

    override fun run() {
        callback.sender.info.clickRetry = false
        callback.sender.info.emMessage.setStatus(EMMessage.Status.FAIL)
        //刷新此条消息的UI状态
        callback.sender.outer.mAdapter.notifyItemChanged(callback.sender.position)
    }
}
