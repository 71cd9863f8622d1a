/*
 * Puts the text confirmed in a dialog into the TextView given at construction, replacing what it
 * showed.
 */
package zennonix.hzy.app.module.fragment

import android.widget.TextView

import cn.beldarix.baseframe.base.BaseDialogFragment

class FabuInfoFragmentOpenInputContentDialogListener(private val textView: TextView) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(content: String) {
        textView.text = content
    }
}
