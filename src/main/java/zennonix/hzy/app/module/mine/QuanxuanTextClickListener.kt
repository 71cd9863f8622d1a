/*
 * Select-all toggle for ShebeiListFragment, driven by the selected flag of quanxuan_text.
 * Selecting marks every mList item and copies it into mListId, while clearing unmarks every item
 * and empties mListId. Afterwards the adapter is redrawn.
 */
package zennonix.hzy.app.module.mine

import android.view.View
import cn.beldarix.baseframe.widget.TypeFaceTextView
import zennonix.hzy.app.R

internal class QuanxuanTextClickListener(private val itemView: View, private val fragment: ShebeiListFragment) : View.OnClickListener {
    override fun onClick(it: View) {
        if (!itemView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected) {
            itemView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
            itemView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
            itemView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
            // Emptied before refilling so mListId holds each item once, whatever was picked by
            // hand earlier.
            fragment.mListId.clear()
            fragment.mList.forEach {
                it.isSelectBase = true
                fragment.mListId.add(it)
            }
            fragment.mAdapter.notifyDataSetChanged()
        } else {
            itemView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            itemView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
            // delete_text is turned off because nothing remains selected.
            itemView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
            fragment.mListId.clear()
            fragment.mList.forEach {
                it.isSelectBase = false
            }
            fragment.mAdapter.notifyDataSetChanged()
        }
    }
}
