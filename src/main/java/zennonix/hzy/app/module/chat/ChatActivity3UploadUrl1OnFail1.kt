/*
 * Shows a failure toast on the activity held by the UploadUrlCallback.
 */
package zennonix.hzy.app.module.chat

import cn.beldarix.baseframe.util.showToast

internal class ChatActivity3UploadUrl1OnFail1(private val outer: UploadUrlCallback) : Runnable {

    override fun run() {
        outer.outer.showToast("发送图片失败")
    }
}
