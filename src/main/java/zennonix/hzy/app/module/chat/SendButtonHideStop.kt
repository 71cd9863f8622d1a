/*
 * Finishes the send view's shrink animation from ChatInputWatcher. It removes the send view from
 * the layout and resets the add button's alpha to 1, since the grow animation had faded it to 0.
 */
package zennonix.hzy.app.module.chat

import android.view.View
import android.widget.ImageButton

import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.github.florent37.viewanimator.AnimationListener

import zennonix.hzy.app.R

class SendButtonHideStop(private val watcher: ChatInputWatcher): AnimationListener.Stop {
    override fun onStop() {
        watcher.activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility = View.GONE
        watcher.activity.findViewById<ImageButton>(R.id.add_img).alpha = 1f
    }

}
