/*
 * Handles a tap on a chat video message by building a DataInfoBean that describes the video and
 * handing it to VideoPlayFragmentActivity. Clicks that FastClickUtil flags as too rapid are
 * ignored.
 */
package zennonix.hzy.app.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.bean.ConversationRecordInfoBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.getOssVodThumb

import zennonix.hzy.app.module.video.VideoPlayFragmentActivity

// 视频点击播放
internal class VideoClickListener(private val recycler: ChatRecycler, private val info: ConversationRecordInfoBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!FastClickUtil.isFastClick()) {
            // A fresh bean is built on each click, so no state carries over between taps.
            val detailBean = DataInfoBean()
            // The cover image is the video URL with the getOssVodThumb() suffix appended, so the
            // thumbnail is requested from the video's own address.
            detailBean.setPhoto(info.getVideoUrl() + getOssVodThumb())
            detailBean.setUrl(info.getVideoUrl())
            VideoPlayFragmentActivity.newInstance(recycler.mContext, detailBean, 0, true)
        }
    }
}
