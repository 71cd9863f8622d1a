/*
 * Click handler that opens the fragment's date picker through chooseDate for the chuchangshijian
 * field, passing its contentText and a fixed label string.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutTextWithContent

internal class ChuchangShijianClickListener(private val view: View, private val fragment: FabuInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        fragment.chooseDate(
            view.findViewById<LayoutTextWithContent>(R.id.chuchangshijian).contentText,
            "选择出厂时间")
    }
}
