/*
 * When the list's bottom edge moves up, as when something below shrinks it, scrolls to the last
 * item 200 ms later if the list has items.
 */
package zennonix.hzy.app.module.chat

import android.view.View
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import kotlin.jvm.internal.Ref

/**
 * The adapter is read through Ref.ObjectRef, so whatever element holds when the callback runs is
 * the one used.
 */
class ChatRecyclerLayoutChangeListener(private val mAdapter: Ref.ObjectRef<ChatRecyclerAdapter3>, private val recyclerView: HeaderRecyclerView) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (bottom<oldBottom){
            if (mAdapter.element.itemCount>0){

                recyclerView.postDelayed(
                    object : Runnable {
                        override fun run() {
                            // The item count is read again when the delayed scroll runs.
                            recyclerView.smoothScrollToPosition(mAdapter.element.itemCount - 1)

                        }
                    }, 200
                )

            }
        }

    }
}
