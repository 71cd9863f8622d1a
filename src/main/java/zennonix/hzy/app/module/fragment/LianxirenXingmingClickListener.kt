/*
 * Click handler that opens the fragment's single-argument input dialog for the lianxirenxingming
 * field, passing the field's contentText, looked up on each click.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutTextWithContent

internal class LianxirenXingmingClickListener(private val view: View, private val fragment: FabuInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        fragment.openInputContentDialog(
            view.findViewById<LayoutTextWithContent>(R.id.lianxirenxingming).contentText)
    }
}
