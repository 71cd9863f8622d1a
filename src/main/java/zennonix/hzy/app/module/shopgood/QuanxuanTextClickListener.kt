/*
 * Toggles the selection of every order in the fragment's list, keyed on the selected state of
 * quanxuan_text. Selecting sets isSelectBase on each order and rebuilds mListId from mList.
 * Clearing unsets the flags and empties mListId. Both branches then call notifyDataSetChanged on
 * mAdapter so each row rebinds its select icon.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

/**
 * 全选 / 清空 of the order list in edit mode.
 */
internal class QuanxuanTextClickListener(private val view: View, private val fragment: OrderListFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With no orders the tap does nothing, so the label and the delete button never switch
        // over an empty list.
        if (fragment.mList.isEmpty()) {
            return
        }
        //全选 ->取消全选
        if (!view.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected) {
            view.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
            view.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
            view.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
            // Cleared first so orders picked one by one are not added twice.
            fragment.mListId.clear()
            for (info in fragment.mList) {
                info.isSelectBase = true
                fragment.mListId.add(info)
            }
            // After this, mListId holds exactly the orders in mList, e.g. three orders give three
            // entries.
            fragment.mAdapter.notifyDataSetChanged()
        } else {
            view.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            view.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
            view.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
            fragment.mListId.clear()
            for (info in fragment.mList) {
                info.isSelectBase = false
            }
            fragment.mAdapter.notifyDataSetChanged()
        }
    }
}
