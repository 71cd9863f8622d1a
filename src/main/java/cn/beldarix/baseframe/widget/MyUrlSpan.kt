package cn.beldarix.baseframe.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable link span drawn in the given colour without an underline; callers override onClick.
 */
open class MyUrlSpan(private val color: Int) : ClickableSpan() {

    override fun onClick(widget: View) {
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
