/*
 * Opens a chat with the item's poster on click, using the same fast-click guard and status 2 rule
 * as the sibling listeners.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.showToast

import zennonix.hzy.app.module.chat.ChatActivity

class ZhaozuListFragmentChatClickListener(private val adapter: ZhaozuListFragmentMainAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!adapter.baseActivity.isFastClick()) {
            if (adapter.fragment.isChuzu || info.status != 2) {
                // The poster's userId goes in twice, once as a string and once as its raw value;
                // the nickname and the trailing false are passed through unchanged.
                ChatActivity.newInstance(adapter.fragment.mContext, info.userInfo.nickname, info.userInfo.userId.toString(), info.userInfo.userId, false)
            } else {
                showToast(adapter.fragment.mContext, "信息已下架")
            }
        }
    }
}
