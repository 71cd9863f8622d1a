/*
 * Starts a chat with the applicant when the view is tapped, and ignores taps that
 * baseActivity.isFastClick flags.
 */
package zennonix.hzy.app.module.mine

import android.view.View
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import zennonix.hzy.app.module.chat.ChatActivity

//发起聊天
class ChatClickListener(private val parent: BaomingPersonListActivity, private val baseActivity: BaseActivity, private val info: ZhaozuInfoBean) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (!baseActivity.isFastClick()) {
            // The applicant's userId is passed twice, once converted to a string and once as is,
            // together with the nickname.
            ChatActivity.newInstance(
                    parent.mContext,
                    info.userInfo.nickname,
                info.userInfo.userId.toString(),
                info.userInfo.userId,false)
        }
    }
}
