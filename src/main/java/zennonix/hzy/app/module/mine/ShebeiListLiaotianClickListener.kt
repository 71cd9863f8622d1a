/*
 * Starts a chat with the listing's poster when tapped, passing their nickname, their userId both
 * as text and as a number, and false, unless the tap is a fast repeat.
 */
package zennonix.hzy.app.module.mine

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.module.chat.ChatActivity

class ShebeiListLiaotianClickListener(private val outer: MainRecyclerAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!outer.baseActivity.isFastClick()){
            ChatActivity.newInstance(outer.fragment.mContext,info.userInfo.nickname,info.userInfo.userId.toString(),info.userInfo.userId,false)
        }
    }
}
