/*
 * Long-press on a text bubble opens MessageMoreDialogFragment in copy-only mode next to the
 * bubble. Choosing 1 puts the decoded message content on the clipboard and shows a toast.
 */
package zennonix.hzy.app.module.chat

import android.content.ClipboardManager
import android.content.Context
import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.ConversationRecordInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast

// 文字部分长按点击
internal class LongClickListener(
    private val activity: ChatActivity3
    , private val view: View
    , private val isLeft: Boolean
    , private val dpSpace: Int
    , private val dp100: Int
    , private val info : ConversationRecordInfoBean
) : View.OnLongClickListener {

    // 文字部分长按点击
    override fun onLongClick(v: View?): Boolean {
        val posArray2 = intArrayOf(0, 0)
        view.getLocationOnScreen(posArray2)
        // For a left bubble, x is its right edge plus dpSpace plus dp100; otherwise it is its left
        // edge minus both. With dpSpace 10 and dp100 200, a left bubble at x 40 that is 300 wide
        // gives 550, and a right one at x 500 gives 290. y is the bubble's screen top less the
        // status-bar height.
        MessageMoreDialogFragment
                .newInstance(if (isLeft)
                    (posArray2[0] + view.width + dpSpace + dp100) else
                    (posArray2[0] - dpSpace - dp100)
                        , posArray2[1] - AppUtil.getStatusBar(activity.mContext)
                        , isOnlyCopy = true
                ).apply {
                    mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onDismissClick(type: Int) {
                            when (type) {
                                1 -> {
                                    (this@LongClickListener.activity.mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text = StringUtil.decode(info.content)
                                    showToast(this@LongClickListener.activity.mContext, "已复制")
                                }
                            }
                        }
                    }
                }.show(activity.supportFragmentManager, MessageMoreDialogFragment::class.java.name)
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
