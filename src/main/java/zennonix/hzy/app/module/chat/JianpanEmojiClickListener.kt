/*
 * Toggles the emoji panel of ChatActivity3, using jianpan_emoji_img's selected state as the open
 * flag and deselecting the voice and add buttons first. Opening shows flAction, hides the keyboard
 * and hides the fragment's video section. Closing shows the keyboard on chat_edit and hides
 * flAction 300 ms later.
 */
package zennonix.hzy.app.module.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.widget.MsgEditText
import zennonix.hzy.app.R

class JianpanEmojiClickListener(private val chatActivity: ChatActivity3) : View.OnClickListener {
    override fun onClick(v: View?) {
        chatActivity.findViewById<ImageButton>(R.id.yuyin_img).isSelected=false
        chatActivity.isShowFasongText()
        chatActivity.findViewById<ImageButton>(R.id.add_img).isSelected=false
        if(chatActivity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected){
            chatActivity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected=false
            // setHeightEmoji is called after the selected state changes, in both branches.
            chatActivity.setHeightEmoji()
            chatActivity.findViewById<FrameLayout>(R.id.flAction).postDelayed(object :Runnable{
                override fun run() {
                    chatActivity.findViewById<FrameLayout>(R.id.flAction).visibility=View.INVISIBLE


                }

            },300)
            chatActivity.showSoft(chatActivity.findViewById<MsgEditText>(R.id.chat_edit))
        }else{
            chatActivity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected=true
            chatActivity.setHeightEmoji()
            chatActivity.findViewById<FrameLayout>(R.id.flAction)!!.visibility=View.VISIBLE

            AppUtil.hideInput(chatActivity)
            // Unlike the add panel, opening here always hides the video section.
            chatActivity.mFragment.setShipinLayoutGone()
        }
    }
}
