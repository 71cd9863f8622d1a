/*
 * Click handler that requests a kind list from the fragment, using fragment.typeShebieLieBie and
 * the shebeileibie field's contentText.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutTextWithContent

internal class ShebeiLeibieClickListener(private val view: View, private val fragment: FabuInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        // The type constant chooses the list, and the contentText is the field it belongs to.
        fragment.requestKindList(fragment.typeShebieLieBie,
                view.findViewById<LayoutTextWithContent>(R.id.shebeileibie).contentText)
    }
}
