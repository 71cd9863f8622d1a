/*
 * Opens a chat with the publisher of a MainRecyclerAdapter row. It passes the nickname, the user
 * id both as a string and as it is, and false, and skips the launch on a fast repeat click.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.module.chat.ChatActivity

/**
 * 聊天
 */
class LiaotianClickListener(private val adapter: MainRecyclerAdapter, private val info: ZhaozuInfoBean):View.OnClickListener {

    override fun onClick(view: View?) {
        if (!adapter.baseActivity.isFastClick()){
            ChatActivity.newInstance(adapter.fragment.mContext,info.userInfo.nickname,info.userInfo.userId.toString(),info.userInfo.userId,false)
        }
    }
}
