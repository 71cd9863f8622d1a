/*
 * Handles a tap on a message avatar by opening UserInfoActivity for the sender id taken from the
 * clicked record. Clicks that FastClickUtil flags as too rapid are ignored.
 */
package zennonix.hzy.app.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.bean.ConversationRecordInfoBean
import cn.beldarix.baseframe.util.FastClickUtil

import zennonix.hzy.app.module.activity.UserInfoActivity

// 头像点击事件
internal class ProfileClickListener(private val recycler: ChatRecycler, private val info: ConversationRecordInfoBean?, private val position: Int, private val holder: RecyclerView.ViewHolder?) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!FastClickUtil.isFastClick()) {
            // A null info throws NullPointerException through !! before any activity starts.
            UserInfoActivity.newInstance(recycler.mContext, info!!.getFromId())
        }
    }
}
