/*
 * Toggles select-all for the fragment's list, using the selected state of quanxuan_text to decide
 * the direction. Selecting marks every item in mList, copies each one into mListId, and marks both
 * quanxuan_text and delete_text as selected. Clearing unmarks every item and empties mListId. Both
 * branches notify the adapter so the rows redraw their check state.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

internal class ErshoujyListFragmentInitViewLambda3(private val rootView: View, private val listFragment: ErshoujyListFragment) : View.OnClickListener {
    override fun onClick(it: View) {
        // The toggle state lives only in the view's isSelected flag and is not worked out from
        // mListId. So after picking some rows by hand, the next click still takes the select-all
        // branch.
        if (!rootView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected) {
            rootView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
            rootView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
            rootView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
            // mListId is cleared first, so it ends up holding each item of mList exactly once. For
            // example, with 5 items and 2 already picked, it holds 5 afterwards, not 7.
            listFragment.mListId.clear()
            for (item in listFragment.mList) {
                item.selectBase = true
                listFragment.mListId.add(item)
            }
            listFragment.mAdapter.notifyDataSetChanged()
        } else {
            rootView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            rootView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
            rootView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
            listFragment.mListId.clear()
            for (item in listFragment.mList) {
                item.selectBase = false
            }
            listFragment.mAdapter.notifyDataSetChanged()
        }
    }
}
