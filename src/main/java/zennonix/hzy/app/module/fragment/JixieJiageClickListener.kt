/*
 * Click handler that opens the fragment's input dialog for the jixie_jiage field.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutTextWithContent

internal class JixieJiageClickListener(private val view: View, private val fragment: FabuInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        // The extra arguments 4, true and true are interpreted by openInputContentDialog.
        fragment.openInputContentDialog(
            view.findViewById<LayoutTextWithContent>(R.id.jixie_jiage).contentText, 4, true, true)
    }
}
