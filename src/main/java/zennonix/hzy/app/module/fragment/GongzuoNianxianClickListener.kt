/*
 * Click handler that opens the fragment's input dialog for the gongzuonianxian field.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutTextWithContent

internal class GongzuoNianxianClickListener(private val view: View, private val fragment: FabuInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        // Besides contentText it passes 5, true and true, which openInputContentDialog interprets,
        // unlike the single-argument calls in other listeners.
        fragment.openInputContentDialog(
            view.findViewById<LayoutTextWithContent>(R.id.gongzuonianxian).contentText, 5, true,
            true)
    }
}
