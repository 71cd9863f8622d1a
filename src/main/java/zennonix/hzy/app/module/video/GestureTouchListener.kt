package zennonix.hzy.app.module.video

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Feeds a row's touches to its tap detector (VideoPlayFragment.GestureListener). Returns false so
 * the view still handles the touch itself (its long click).
 */
class GestureTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return false
    }
}
