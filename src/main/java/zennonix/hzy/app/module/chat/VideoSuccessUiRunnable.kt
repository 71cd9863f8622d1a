/*
 * Runs on the UI thread once the video callback reports success. It clears the retry flag, marks
 * the message SUCCESS and refreshes that row. It then opens the video player with the thumbnail
 * path and the local video path that the callback stored.
 */
package zennonix.hzy.app.module.chat

import cn.beldarix.baseframe.basebean.DataInfoBean

import com.hyphenate.chat.EMMessage

import zennonix.hzy.app.module.video.VideoPlayFragmentActivity

class VideoSuccessUiRunnable(private val callback: VideoMessageStatusCallback) : Runnable {

    override fun run() {
        callback.sender.info.clickRetry = false
        callback.sender.info.emMessage.setStatus(EMMessage.Status.SUCCESS)
        //刷新此条消息的UI状态
        callback.sender.outer.mAdapter.notifyItemChanged(callback.sender.position)
        //播放视频
        val dataInfoBean = DataInfoBean()
        dataInfoBean.photo = callback.sender.info.vodThumbPath
        // This path is the local file path copied from the message body in
        // VideoMessageStatusCallback.onSuccess.
        dataInfoBean.url = callback.sender.info.vodPath

        VideoPlayFragmentActivity.newInstance(
            callback.sender.outer.context,
            dataInfoBean,
            0,
            true
        )
    }
}
