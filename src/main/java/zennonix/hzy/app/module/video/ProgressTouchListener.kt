package zennonix.hzy.app.module.video

import android.view.MotionEvent
import android.view.View

import cn.beldarix.baseframe.basebean.DataInfoBean

/**
 * While the seek bar of a row is dragged the pager must not take the drag for a page change.
 */
class ProgressTouchListener(private val adapter: MainVideoAdapter, private val info: DataInfoBean) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> v.parent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.parent?.requestDisallowInterceptTouchEvent(false)
        }
        return false
    }
}
