/*
 * Runs after the layout listener's delayed post and asks the activity to show the soft keyboard
 * for the chat_edit field, cast to EditText.
 */
package zennonix.hzy.app.module.chat

import android.widget.EditText
import cn.beldarix.baseframe.widget.MsgEditText
import zennonix.hzy.app.R

internal class ChatActivity3UpdateInfo1OnGlobalLayout1(private val outer: ChatActivity3UpdateInfo1) : Runnable {

    override fun run() {
        val activity = outer.outer
        val text = outer.outer.findViewById<MsgEditText>(R.id.chat_edit)
        activity.showSoft(text as EditText)
    }
}
