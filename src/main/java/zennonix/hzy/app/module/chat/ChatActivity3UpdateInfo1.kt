package zennonix.hzy.app.module.chat

import android.view.ViewTreeObserver
import cn.beldarix.baseframe.widget.MsgEditText
import zennonix.hzy.app.R

/**
 * Opens the soft keyboard shortly after the input field has been laid out.
 */
internal class ChatActivity3UpdateInfo1(val outer: ChatActivity3) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Unregisters first so the keyboard opens once, not on every later layout pass, then waits 100
     * ms before asking.
     */
    override fun onGlobalLayout() {
        outer.findViewById<MsgEditText>(R.id.chat_edit).viewTreeObserver.removeOnGlobalLayoutListener(this)
        outer.findViewById<MsgEditText>(R.id.chat_edit).postDelayed(ChatActivity3UpdateInfo1OnGlobalLayout1(this), 100L)
    }
}
