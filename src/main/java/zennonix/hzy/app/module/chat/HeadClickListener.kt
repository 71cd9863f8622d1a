package zennonix.hzy.app.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import zennonix.hzy.app.module.activity.UserInfoActivity

/**
 * Avatar tap on a chat row: opens the sender's profile. Tip rows ("-999") and the customer service
 * (negative ids) have no profile.
 */
class HeadClickListener(
    private val adapter: ChatListAdapter,
    private val info: MessageBean,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!adapter.activity.isFastClick()) {
            val userId = info.fromId.toIntOrNull() ?: 0
            if (userId > 0) {
                UserInfoActivity.newInstance(adapter.baseActivity, userId)
            }
        }
    }
}
