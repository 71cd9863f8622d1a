/*
 * Toggles the emoji panel in the same way as the add button. A click clears the voice and add
 * selections. It then either deselects the emoji button, shows the keyboard and hides flAction
 * after 300 ms, or selects it, shows flAction, hides the keyboard and calls setShipinLayoutGone on
 * mFragment.
 */
package zennonix.hzy.app.module.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.widget.MsgEditText

import zennonix.hzy.app.R

class EmojiButtonClickListener(val activity: ChatActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        activity.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
        activity.isShowFasongText()
        activity.findViewById<ImageButton>(R.id.add_img).isSelected = false
        if (activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected){
            activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            activity.setHeightEmoji()
            // The delay leaves flAction in place while the keyboard opens. HideEmojiActionTask
            // then makes it INVISIBLE.
            activity.findViewById<FrameLayout>(R.id.flAction).postDelayed(HideEmojiActionTask(this),300)
            activity.showSoft(activity.findViewById<MsgEditText>(R.id.chat_edit))
        }else{
            activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = true
            activity.setHeightEmoji()
            activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
            AppUtil.hideInput(activity)
            activity.mFragment.setShipinLayoutGone()
        }

    }

}
