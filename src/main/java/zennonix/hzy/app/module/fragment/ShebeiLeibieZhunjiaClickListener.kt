/*
 * Click handler that requests a kind list for the shebeileibie_zhunjia field.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutTextWithContent

internal class ShebeiLeibieZhunjiaClickListener(private val view: View, private val fragment: FabuInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        // It uses the same typeShebieLieBie as ShebeiLeibieClickListener, but it passes a
        // different field's contentText.
        fragment.requestKindList(fragment.typeShebieLieBie,
                view.findViewById<LayoutTextWithContent>(R.id.shebeileibie_zhunjia).contentText)
    }
}
