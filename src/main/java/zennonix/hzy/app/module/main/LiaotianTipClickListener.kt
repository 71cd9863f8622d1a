/*
 * Opens the same chat as LiaotianClickListener, but for MainAdapter rows. It passes the
 * publisher's nickname, the user id as a string and as it is, and false, and ignores a click the
 * activity flags through isFastClick.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.module.chat.ChatActivity

/**
 * 聊天
 */
internal class LiaotianTipClickListener(private val adapter: MainAdapter,
                                 private val info: ZhaozuInfoBean)
    : View.OnClickListener {
    override fun onClick(view: View) {
        if (!adapter.baseActivity.isFastClick) {
            ChatActivity.newInstance(adapter.fragment.mContext, info.userInfo.nickname, info.userInfo.userId.toString(), info.userInfo.userId, false)
        }
    }
}
