/*
 * Toggles select-all on the fragment's list, using the select-all label's selected flag as the
 * current state. Selecting marks every item, copies them all into the selected-items list and
 * highlights the delete button. Clearing unmarks every item and empties that list. Either way the
 * adapter is told to redraw.
 */
package zennonix.hzy.app.module.main

import android.view.View
import cn.beldarix.baseframe.widget.TypeFaceTextView
import zennonix.hzy.app.R

class SelectAllClickListener(private val root:View,private val fragment: ZhaogongzuoListFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        if(!root.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected){//没有被选择
            root.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
            root.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
            root.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
            // Clears the list first so that items chosen earlier are not added twice.
            fragment.mListId.clear()//先清空
            fragment.mList.forEach {
                it.isSelectBase = true
                fragment.mListId.add(it)
            }
            fragment.mAdapter.notifyDataSetChanged()
        }else{
            root.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            root.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
            root.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
            fragment.mListId.clear()//清空
            fragment.mList.forEach {
                it.isSelectBase = false
            }
            fragment.mAdapter.notifyDataSetChanged()
        }
    }
}
