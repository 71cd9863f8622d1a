/*
 * Toggles selection of the whole cart. The selected state of the quanxuan_text label decides the
 * direction: either every group and its goods are marked and added to mListId, or all are unmarked
 * and mListId is emptied. Both branches mirror the state onto the delete label, refresh the
 * adapter and recalculate the price.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

class CarListSelectAllClickListener(val view:View, val fragment: CarListFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.mList.isEmpty()) {
            return
        }
        //全选 ->取消全选
        if (!view.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected) {
            view.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空" //选中
            view.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
            view.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
            // Emptied first so goods that were already selected are not added a second time.
            fragment.mListId.clear()
            for (ee in fragment.mList) {
                ee.isSelectBase = true
                for (es in ee.goodsList) {//子列表全选
                    es.isSelectBase = true
                    // Only child goods go into mListId; groups are flagged but never added, so
                    // with two groups of three goods the list holds six entries.
                    fragment.mListId.add(es)
                }
            }
            fragment.mAdapter.notifyDataSetChanged()
            fragment.calcPrice()

        } else {
            view.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            view.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
            view.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
            //还原取消全选
            fragment.mListId.clear()
            for (ee in fragment.mList) {
                ee.isSelectBase = false
                for (es in ee.goodsList) {
                    es.isSelectBase = false
                }
            }
            fragment.mAdapter.notifyDataSetChanged()
            fragment.calcPrice()
        }
    }
}
