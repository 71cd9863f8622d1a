/*
 * A delayed step posted by AddButtonClickListener that makes flAction INVISIBLE, which keeps its
 * layout space, rather than GONE.
 */
package zennonix.hzy.app.module.chat

import android.view.View
import android.widget.FrameLayout

import zennonix.hzy.app.R

class HideAddActionTask(private val listener: AddButtonClickListener): Runnable {
    override fun run() {
        listener.activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
    }
}
