/*
 * Toggles select-all for the fragment's list. An unselected label marks every bean in mList
 * selected and puts it into mListId. A selected label clears both. Each click sets delete_text's
 * selected state to match and refreshes the whole adapter.
 */
package zennonix.hzy.app.module.main

import android.view.View
import cn.beldarix.baseframe.widget.TypeFaceTextView
import zennonix.hzy.app.R

class QuanxuanTextClickListener(var rootView: View, var fragment: ZhaogSijiListFragment):View.OnClickListener {


    override fun onClick(v: View?) {
        val quanxuanText = rootView.findViewById<TypeFaceTextView>(R.id.quanxuan_text)
        // The selected state of `quanxuan_text` is the toggle, and its label switches between "清空"
        // and "全选".
        if (!quanxuanText.isSelected) {
            quanxuanText.text = "清空"
            quanxuanText.isSelected = true
            val deleteText = rootView.findViewById<TypeFaceTextView>(R.id.delete_text)
            deleteText.isSelected = true
            //全选
            fragment.mListId.clear()
            // With mListId cleared just above, it ends up holding exactly mList's beans in the
            // same order, so pressing select-all again adds no duplicates.
            for (bean in fragment.mList) {
                bean.isSelectBase = true
                fragment.mListId.add(bean)
            }
            // Full refresh, since every row's selection changed.
            fragment.mAdapter.notifyDataSetChanged()

        } else {
            quanxuanText.text = "全选"
            quanxuanText.isSelected = false
            rootView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
            // Only the selection is emptied; mList keeps every bean.
            fragment.mListId.clear()
            for (bean in fragment.mList) {
                bean.isSelectBase = false
            }
            fragment.mAdapter.notifyDataSetChanged()
        }
    }
}
