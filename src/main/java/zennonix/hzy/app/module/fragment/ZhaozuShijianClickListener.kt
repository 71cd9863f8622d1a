/*
 * Click handler that opens the fragment's chooseDateWithHM picker for the zhaozushijian field,
 * passing its contentText and a fixed label string.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutTextWithContent

internal class ZhaozuShijianClickListener(private val view: View, private val fragment: FabuInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        fragment.chooseDateWithHM(
            view.findViewById<LayoutTextWithContent>(R.id.zhaozushijian).contentText,
            "选择招租时间")
    }
}
