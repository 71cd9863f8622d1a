/*
 * Click handler that opens the fragment's input dialog for the lianxidianhua field.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutTextWithContent

internal class LianxiDianhuaClickListener(private val view: View, private val fragment: FabuInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        // Extra arguments 11 and true go to openInputContentDialog, which interprets them.
        fragment.openInputContentDialog(
            view.findViewById<LayoutTextWithContent>(R.id.lianxidianhua).contentText, 11, true)
    }
}
