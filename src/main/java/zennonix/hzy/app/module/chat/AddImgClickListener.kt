/*
 * Toggles the extra-actions panel of ChatActivity3, using add_img's selected state as the open
 * flag. Opening selects it, shows flAction, hides the keyboard and shows the fragment's video
 * section. Closing deselects it, shows the keyboard on chat_edit and hides flAction 300 ms later.
 */
package zennonix.hzy.app.module.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.widget.MsgEditText
import zennonix.hzy.app.R

class AddImgClickListener(private val chatActivity: ChatActivity3) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The voice and emoji buttons are deselected first, so only add_img can end up selected.
        chatActivity.findViewById<ImageButton>(R.id.yuyin_img).isSelected=false
        chatActivity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected=false
        chatActivity.isShowFasongText()
        if(chatActivity.findViewById<ImageButton>(R.id.add_img).isSelected){
            chatActivity.findViewById<ImageButton>(R.id.add_img).isSelected=false
            chatActivity.setHeightEmoji()
            chatActivity.findViewById<FrameLayout>(R.id.flAction).postDelayed(object :Runnable{
                override fun run() {
                    // INVISIBLE rather than GONE keeps the panel's space in the layout.
                    chatActivity.findViewById<FrameLayout>(R.id.flAction).visibility=View.INVISIBLE


                }

            },300)
            chatActivity.showSoft(chatActivity.findViewById<MsgEditText>(R.id.chat_edit))
        }else{
            chatActivity.findViewById<ImageButton>(R.id.add_img).isSelected=true
            chatActivity.setHeightEmoji()
            chatActivity.findViewById<FrameLayout>(R.id.flAction)!!.visibility=View.VISIBLE

            AppUtil.hideInput(chatActivity)
            if (chatActivity.mFragment.getShipinVisibility()!=View.VISIBLE){
                chatActivity.mFragment.setShiPinLayoutVisible()

            }
        }
    }
}
