/*
 * Masks sensitive words in text, using a word list read lazily from the minganci.txt asset and
 * cached in mList for later calls.
 */
package cn.beldarix.baseframe.util

import android.content.Context

object MinganciUtil {

    //敏感词集合
    private val mList = ArrayList<String>()

    private fun getAllText(context: Context) {
        val sb = StringBuilder()
        // Lines are joined without separators and the result is split on |, so only that character
        // delimits words, not line breaks.
        context.assets.open("minganci.txt").bufferedReader().useLines { lines ->
            lines.forEach { sb.append(it) }
        }
        mList.clear()
        mList.addAll(sb.split("|"))
    }

    fun matchStr(context: Context?, str: String?): String {
        if (context == null) return ""
        val returnStr = str ?: ""
        if (returnStr.isEmpty()) return ""
        var r = returnStr
        if (mList.isEmpty()) {
            getAllText(context)
        }
        LogUtil.show("敏感词替换前:$r", "敏感词")
        // Each matched word is replaced everywhere by asterisks of equal length, so blocking ab
        // turns cab into c**.
        mList.forEach { t ->
            if (r.contains(t)) {
                LogUtil.show("包含敏感词:$t", "敏感词")
                var replaceStr = ""
                for (i in 0 until t.length) {
                    replaceStr += "*"
                }
                r = r.replace(t, replaceStr)
                LogUtil.show("敏感词替换后:$r", "敏感词")
            }
        }
        return r
    }
}
