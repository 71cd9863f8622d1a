/*
 * Click handler that requests a kind list from the fragment, using fragment.typeYouwufapiao and
 * the youwufapiao field's contentText, which it looks up on each click.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutTextWithContent

internal class YouwuFapiaoClickListener(private val view: View, private val fragment: FabuInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        fragment.requestKindList(fragment.typeYouwufapiao,
                view.findViewById<LayoutTextWithContent>(R.id.youwufapiao).contentText)
    }
}
