/*
 * Toggles the add panel at the bottom of the chat screen. A click first clears the voice and emoji
 * selections. It then either closes the panel and shows the soft keyboard, or opens the panel,
 * hides the keyboard and calls setShiPinLayoutVisible on mFragment unless shipinVisibility is
 * already VISIBLE. The add button's selected state is the only record of which mode is active.
 */
package zennonix.hzy.app.module.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.widget.MsgEditText

import zennonix.hzy.app.R

/*
 * 添加按钮
*/
class AddButtonClickListener(val activity: ChatActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
        activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
        activity.isShowFasongText()
        if (activity.findViewById<ImageButton>(R.id.add_img).isSelected){
            activity.findViewById<ImageButton>(R.id.add_img).isSelected = false
            activity.setHeightEmoji()
            // HideAddActionTask makes flAction INVISIBLE after 300 ms, so the panel stays in place
            // while the keyboard opens.
            activity.findViewById<FrameLayout>(R.id.flAction).postDelayed(HideAddActionTask(this),300)
            activity.showSoft(activity.findViewById<MsgEditText>(R.id.chat_edit))
        }else{
            activity.findViewById<ImageButton>(R.id.add_img).isSelected = true
            activity.setHeightEmoji()
            activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
            AppUtil.hideInput(activity)
            if (activity.mFragment.shipinVisibility != View.VISIBLE){
                activity.mFragment.setShiPinLayoutVisible()
            }
        }
    }
}
