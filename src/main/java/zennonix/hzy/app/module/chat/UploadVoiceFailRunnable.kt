package zennonix.hzy.app.module.chat

import cn.beldarix.baseframe.util.showToast

/**
 * Shows a toast that sending the voice message failed, on the activity of the given
 * UploadVoiceCallback.
 */
internal class UploadVoiceFailRunnable(private val outer: UploadVoiceCallback) : Runnable {

    override fun run() {
        outer.activity.showToast("发送语音失败")
    }
}
