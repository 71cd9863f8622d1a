/*
 * Toggles select-all for ZhaozuListFragment, with the selected flag of quanxuan_text deciding the
 * direction. Selecting marks every mList item and copies it into mListId, while clearing unmarks
 * every item and empties mListId. In both directions the delete and xiajia buttons follow the same
 * selected flag, and the adapter is refreshed so the rows redraw their check marks.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

class QuanxuanClickListener(
    private val rootView: View,
    private val fragment: ZhaozuListFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val quanxuanText = rootView.findViewById<TypeFaceTextView>(R.id.quanxuan_text)
        if (!quanxuanText.isSelected) {//没有选中
            //全选
            quanxuanText.text = "清空"
            quanxuanText.isSelected = true
            rootView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
            rootView.findViewById<TypeFaceTextView>(R.id.xiajia_text).isSelected = true
            // Emptied first so items already picked by hand are not added twice.
            fragment.mListId.clear()
            for (item in fragment.mList) {
                // Every mList entry must be a ZhaozuInfoBean, or this cast throws.
                val info = item as ZhaozuInfoBean
                info.setSelectBase(true)
                fragment.mListId.add(info)
            }
            fragment.mAdapter.notifyDataSetChanged()
        } else {//已经全部选中
            //清空
            quanxuanText.text = "全选"
            quanxuanText.isSelected = false
            rootView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
            rootView.findViewById<TypeFaceTextView>(R.id.xiajia_text).isSelected = false
            fragment.mListId.clear()
            fragment.mList.forEach {
                val info = it as ZhaozuInfoBean
                info.setSelectBase(false)
            }
            fragment.mAdapter.notifyDataSetChanged()
        }
    }
}
