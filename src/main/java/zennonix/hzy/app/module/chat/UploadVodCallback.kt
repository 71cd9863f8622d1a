/*
 * Logs OSS upload progress with the thread name. On success or failure it runs
 * ChatActivity3UploadVod1OnSuccess1 or ChatActivity3UploadVod1OnFail1 on outer's UI thread.
 */
package zennonix.hzy.app.module.chat

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback

/**
 * duration is never read in this class; it travels with the callback, which both runnables
 * receive.
 */
internal class UploadVodCallback(val outer: ChatActivity3, val duration: Int) : OSSUploadProgressCallback {
    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
        LogUtil.show("=======current=======" + current + "===========currentSize======" + currentSize +
                "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name)
    }

    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show("====fileName=====" + fileName + "=======filePath=======" +
                filePath + "========" + Thread.currentThread().name)
        // fileName reaches the activity only through this runnable.
        outer.runOnUiThread(ChatActivity3UploadVod1OnSuccess1(this, fileName))
    }

    override fun onFail() {
        LogUtil.show("========" + Thread.currentThread().name)
        outer.runOnUiThread(ChatActivity3UploadVod1OnFail1(this))
    }
}
