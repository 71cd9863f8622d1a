/*
 * Click handler that opens the fragment's input dialog for the shuliang field, passing its
 * contentText plus 5 and true.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutTextWithContent

internal class ShuliangClickListener(private val view: View, private val fragment: FabuInfoFragment) :
    View.OnClickListener {
    override fun onClick(v: View) {
        fragment.openInputContentDialog(
            view.findViewById<LayoutTextWithContent>(R.id.shuliang).contentText, 5, true)
    }
}
