/*
 * Click handler that opens the fragment's single-argument input dialog for the xiangxijieshao
 * field, passing that field's contentText, which it looks up on each click.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import zennonix.hzy.app.R
import zennonix.hzy.app.widget.LayoutTextWithContent

internal class XiangxiJieshaoClickListener(private val view: View, private val fragment: FabuInfoFragment) :
        View.OnClickListener {
    override fun onClick(v: View) {
        fragment.openInputContentDialog(
            view.findViewById<LayoutTextWithContent>(R.id.xiangxijieshao).contentText)
    }
}
