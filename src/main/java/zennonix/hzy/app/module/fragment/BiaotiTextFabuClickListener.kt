/*
 * Click handler that opens the fragment's text input dialog for the biaoti_text_fabu field,
 * passing that field's contentText.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutTextWithContent

internal class BiaotiTextFabuClickListener(private val view: View, private val fragment: FabuInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        // The field is looked up in the captured view on every click, and the clicked v is
        // ignored.
        fragment.openInputContentDialog(
            view.findViewById<LayoutTextWithContent>(R.id.biaoti_text_fabu).contentText)
    }
}
