/*
 * Shows a failure toast on the activity held by the UploadVodCallback.
 */
package zennonix.hzy.app.module.chat

import cn.beldarix.baseframe.util.showToast

internal class ChatActivity3UploadVod1OnFail1(private val outer: UploadVodCallback) : Runnable {

    override fun run() {
        outer.outer.showToast("发送视频失败")
    }
}
