package cn.beldarix.baseframe.widget

import android.content.Context
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

/**
 * The chat input. addAtSpan inserts an @-mention ("@" + name, then a space) that is coloured and
 * deleted as a whole by one backspace.
 */
open class MsgEditText @JvmOverloads constructor(mContext: Context, paramAttributeSet: AttributeSet? = null) : TypeFaceEditText(mContext, paramAttributeSet) {

    /** Marks one mention: the user it names and that user's id. */
    class AtSpan(val name: String, val id: String, color: Int) : ForegroundColorSpan(color)

    /**
     * Inserts value (what precedes the name: "@", or "" when the user has typed the "@" already)
     * and name at the caret, as one mention of the user id.
     */
    fun addAtSpan(value: String?, name: String?, id: String?) {
        val editable = text
        val mention = (value ?: "") + (name ?: "")
        var start = selectionStart
        if (start < 0 || start > editable.length) start = editable.length
        editable.insert(start, "$mention ")
        editable.setSpan(AtSpan(name ?: "", id ?: "", 0xFF3F86F5.toInt()), start, start + mention.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSelection(start + mention.length + 1)
    }

    /**
     * Removes the whole mention that ends at the caret; false when there is none there.
     */
    private fun deleteAtSpan(): Boolean {
        val start = selectionStart
        if (start <= 0 || start != selectionEnd) return false
        val editable = text
        val spans = editable.getSpans(0, start, AtSpan::class.java)
        for (span in spans) {
            val spanStart = editable.getSpanStart(span)
            val spanEnd = editable.getSpanEnd(span)
            if (spanEnd == start && spanStart < spanEnd) {
                editable.removeSpan(span)
                editable.delete(spanStart, spanEnd)
                return true
            }
        }
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && deleteAtSpan()) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs) ?: return null
        return object : InputConnectionWrapper(connection, true) {
            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                if (beforeLength == 1 && afterLength == 0 && deleteAtSpan()) return true
                return super.deleteSurroundingText(beforeLength, afterLength)
            }

            override fun sendKeyEvent(event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL && deleteAtSpan()) return true
                return super.sendKeyEvent(event)
            }
        }
    }
}
