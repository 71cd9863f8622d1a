package zennonix.hzy.app.module.chat

import cn.beldarix.baseframe.util.showToast

internal class ChatActivity3UploadVoice1OnFail1(private val outer: ChatActivity3UploadVoice1) : Runnable {

    /**
     * Runs on the UI thread and shows the failure toast for a voice send.
     */
    override fun run() {
        outer.outer.showToast("发送语音失败")
    }
}
