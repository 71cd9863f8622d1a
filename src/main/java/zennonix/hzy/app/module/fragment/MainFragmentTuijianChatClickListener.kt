/*
 * Opens a chat with the user behind one ZhaozuInfoBean when its view is tapped, taking the context
 * and activity from the adapter.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.module.chat.ChatActivity

class MainFragmentTuijianChatClickListener(private val adapter: MainFragmentTuijianAdapter,//适配器
                                           private val info:ZhaozuInfoBean//机械信息
):View.OnClickListener{
    override fun onClick(v: View?) {
        // A true isFastClick() result drops the tap, so no chat screen opens.
        if (adapter.baseActivity.isFastClick())
            return

        // userId is passed twice: once as a string and once as the raw value.
        ChatActivity.newInstance(adapter.fragment.mContext,info.userInfo.nickname,info.userInfo.userId.toString(),info.userInfo.userId,false)
    }
}
