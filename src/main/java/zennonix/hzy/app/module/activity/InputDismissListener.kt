/*
 * Copies the text confirmed in an input dialog into the given TextView, replacing what it showed.
 */
package zennonix.hzy.app.module.activity

import android.widget.TextView
import cn.beldarix.baseframe.base.BaseDialogFragment

class InputDismissListener constructor(private val textView: TextView) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(content: String) {
        textView.text = content
    }
}
