/*
 * Debug logging that stays silent while DEBUG is false and otherwise splits long messages across
 * several Log.d calls.
 */
package cn.beldarix.baseframe.util

import android.util.Log

object LogUtil {

    val DEBUG = false

    fun show(msg: String) {
        if (DEBUG) {
            show(msg, "TAG")
        }
    }

    fun show(msg: String, any: Any) {
        if (DEBUG) {
            show(msg, "TAG_" + any.javaClass.simpleName)
        }
    }

    fun show(msg: String, tag: String = "TAG") {
        if (DEBUG) {
            //最大的分割长度
            val maxStrLength = 2001 - tag.length
            var msgLengthLeft = msg
            while ((msgLengthLeft).length > maxStrLength) {
                val text = msgLengthLeft.substring(0, maxStrLength)
                Log.d(tag, text)
                msgLengthLeft = msgLengthLeft.substring(maxStrLength)
            }
            Log.d(tag, msgLengthLeft)
        }
    }
}
