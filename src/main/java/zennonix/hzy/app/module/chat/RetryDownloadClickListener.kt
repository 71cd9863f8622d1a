/*
 * Handles a click on a video message. If the video file exists locally, it opens
 * VideoPlayFragmentActivity. Otherwise it marks the message INPROGRESS, refreshes that row and
 * asks the EMClient chat manager to download the attachment again, with VideoMessageStatusCallback
 * attached to the message. isClickRetry is set before a download starts, and clicks are ignored
 * while it is true.
 */
package zennonix.hzy.app.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.FastClickUtil

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

import zennonix.hzy.app.module.video.VideoPlayFragmentActivity
import zennonix.hzy.app.widget.record.FileUtils

class RetryDownloadClickListener(override val outer: ChatRecyclerListener,
                                 override val info: MessageBean,
                                 override val position: Int,
                                 private val holder: RecyclerView.ViewHolder): View.OnClickListener, VideoMessageSender {
    override fun onClick(v: View?) {
        if (info.isClickRetry){
            return
        }else{
            // Rapid repeat clicks are dropped by FastClickUtil.
            if (FastClickUtil.isFastClick())return
            if (!info.vodPath.isNullOrEmpty()&&FileUtils.isFileExists(info.vodPath)){
                info.isClickRetry = false
                var bean4 = DataInfoBean()
                bean4.photo = info.vodThumbPath
                bean4.url = info.vodPath
                VideoPlayFragmentActivity.newInstance(outer.mContext,bean4,0,true)
                return
            }
        }
        info.isClickRetry = true
        val message = info.emMessage
        //本地没有视频文件时重新下载附件
        message.setMessageStatusCallback(VideoMessageStatusCallback(this))
        // The status is set before notifyItemChanged so that the rebound row reflects the pending
        // download.
        message.status = EMMessage.Status.INPROGRESS
        outer.mAdapter.notifyItemChanged(position)
        val chatManager = EMClient.getInstance().chatManager()
        chatManager.downloadAttachment(message)
    }
}
