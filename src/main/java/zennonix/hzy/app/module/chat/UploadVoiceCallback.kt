/*
 * Receives voice-upload events from the storage uploader and logs each one with the current thread
 * name. Success and failure are handed to the activity's UI thread as runnables, which read the
 * activity and duration from this object.
 */
package zennonix.hzy.app.module.chat

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback

class UploadVoiceCallback(val activity: ChatActivity3, val duration: Int) : OSSUploadProgressCallback {

    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath+"========"+Thread.currentThread().name)
        // runOnUiThread runs the runnable at once when already on the UI thread, and otherwise
        // queues it there.
        activity.runOnUiThread(UploadVoiceSuccessRunnable(this,fileName));
    }

    override fun onUploading(current: Int, currentSize: String, totalSize: String) {

		LogUtil.show("=======current=======" + current + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize+"========"+Thread.currentThread().name)
    }

    override fun onFail() {
		LogUtil.show("========"+Thread.currentThread().name)
        activity.runOnUiThread(UploadVoiceFailRunnable(this));
    }
}
