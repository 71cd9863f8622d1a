package zennonix.hzy.app.module.chat

import cn.beldarix.baseframe.base.BaseActivity

/**
 * What the row listeners of ChatActivity3's list (NewChatRecyclerAdapter3) reach through the
 * adapter: the chat screen (fast-click guard, voice playback state) and the context to start
 * screens from.
 */
interface ChatRecycler {
    val activity: ChatActivity3
    val mContext: BaseActivity
}
