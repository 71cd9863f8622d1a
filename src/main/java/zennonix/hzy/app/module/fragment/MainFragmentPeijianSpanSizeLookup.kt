/*
 * Gives position 0 two grid spans and every later position one span.
 */
package zennonix.hzy.app.module.fragment

import android.support.v7.widget.GridLayoutManager

class MainFragmentPeijianSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return if (position == 0) {
            2
        } else {
            1
        }
    }
}
