/*
 * Click handler that asks the fragment for a kind list, using fragment.typeLeixingXinghao and the
 * jixie_leixing_xinghao field's contentText.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutTextWithContent

internal class JixieLeixingXinghaoClickListener(private val view: View, private val fragment: FabuInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        // The type value passed first tells requestKindList which list is meant.
        fragment.requestKindList(fragment.typeLeixingXinghao,
                view.findViewById<LayoutTextWithContent>(R.id.jixie_leixing_xinghao).contentText)
    }
}
