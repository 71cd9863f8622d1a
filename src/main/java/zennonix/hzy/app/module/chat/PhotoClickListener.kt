/*
 * Handles a tap on a chat photo message by opening a single-photo viewer for that record's
 * picture. Clicks that FastClickUtil flags as too rapid are ignored.
 */
package zennonix.hzy.app.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.bean.ConversationRecordInfoBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.clickSinglePhoto

import zennonix.hzy.app.R

// 相片单独点击查看事件
internal class PhotoClickListener(private val root: View, private val recycler: ChatRecycler, private val info: ConversationRecordInfoBean?, private val position: Int, private val holder: RecyclerView.ViewHolder?) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!FastClickUtil.isFastClick()) {
            // The ImageView is looked up inside root at click time and passed along with the
            // picture. A null info throws NullPointerException here.
            clickSinglePhoto(recycler.mContext, root!!.findViewById<ImageView>(R.id.photo_chat), info!!.getPictrue())
        }
    }
}
