/*
 * Card message tap: unless it is a fast repeat, opens the profile of info.personInfoBean.userId
 * with an empty third argument.
 */
package zennonix.hzy.app.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity

import zennonix.hzy.app.module.activity.UserInfoActivity

class CardClickListener(
    private val activity: ChatActivity,
    private val context: BaseActivity,
    private val info: MessageBean,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // isFastClick is asked of the chat screen, while the profile is started from context.
        if (!activity.isFastClick()) {
            UserInfoActivity.newInstance(
                context,
                info.personInfoBean.userId,
                ""
            )
        }
    }
}
