package cn.beldarix.baseframe.util

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

/**
 * Link clicks that leave long presses to the text view: a link opens only on a short tap, a long
 * press goes to the view's long-click listener (copy menu...). Touches outside a link are not
 * taken, so the view's own click still works.
 */
class LongClickAbleLinkMovementMethod : LinkMovementMethod() {

    private var downTime = 0L

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event)
        }
        val link = linkAt(widget, buffer, event)
        if (link == null) {
            Selection.removeSelection(buffer)
            return false
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = event.eventTime
            Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link))
        } else {
            if (event.eventTime - downTime < ViewConfiguration.getLongPressTimeout()) {
                link.onClick(widget)
            }
            Selection.removeSelection(buffer)
        }
        return true
    }

    private fun linkAt(widget: TextView, buffer: Spannable, event: MotionEvent): ClickableSpan? {
        val layout = widget.layout ?: return null
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        return buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
    }

    companion object {
        private val sInstance by lazy { LongClickAbleLinkMovementMethod() }

        fun getInstance(): MovementMethod = sInstance
    }
}
