/*
 * Receives OSS upload progress for ChatActivity3 and logs progress and each outcome together with
 * the calling thread's name. Success, carrying the uploaded fileName, or failure is handed to the
 * activity as a runnable on its UI thread.
 */
package zennonix.hzy.app.module.chat

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback

internal class UploadUrlCallback(val outer: ChatActivity3) : OSSUploadProgressCallback {
    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
        LogUtil.show("=======current=======" + current + "===========currentSize======" + currentSize +
                "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name)
    }

    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show("====fileName=====" + fileName + "=======filePath=======" +
                filePath + "========" + Thread.currentThread().name)
        // runOnUiThread runs the runnable at once when already on the UI thread and posts it
        // otherwise. The runnable receives this callback, so it can reach outer.
        outer.runOnUiThread(ChatActivity3UploadUrl1OnSuccess1(this, fileName))
    }

    override fun onFail() {
        LogUtil.show("========" + Thread.currentThread().name)
        outer.runOnUiThread(ChatActivity3UploadUrl1OnFail1(this))
    }
}
