/*
 * When the observed view's bottom edge moves up, this waits 200 ms and then smooth-scrolls the
 * recycler to its last item.
 */
package zennonix.hzy.app.module.chat

import android.view.View

import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import kotlin.jvm.internal.Ref

class BottomScrollLayoutListener(val mAdapter: Ref.ObjectRef<ChatRecyclerAdapter?>,
                      private val recyclerView: HeaderRecyclerView): View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (bottom < oldBottom){
            // The adapter is read through a shared Ref, so it can be set after this listener is
            // created. An unset adapter throws UninitializedPropertyAccessException here, and
            // again when the delayed scroll reads itemCount afresh.
            if ((mAdapter.element ?: throw UninitializedPropertyAccessException("mAdapter")).itemCount > 0){
                recyclerView.postDelayed({
                    recyclerView.smoothScrollToPosition((mAdapter.element ?: throw UninitializedPropertyAccessException("mAdapter")).itemCount - 1)
                },200)
            }
        }
    }
}
