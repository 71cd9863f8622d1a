/*
 * Toggles a whole cart shop group, and all of its goods follow the group's new state. Only goods
 * whose state actually changes are added to or removed from the fragment's mListId, so this path
 * does not add an item twice.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View
import cn.beldarix.baseframe.bean.CarInfoBean

//单个选中
class SelectTipClickListener(private val adapter: CarListAdapter, private val info: CarInfoBean) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (info.isSelectBase) {
            info.isSelectBase = false
            info.goodsList.forEach {
                if (it.isSelectBase) {
                    it.isSelectBase = false
                    adapter.fragment.mListId.remove(it)
                }
            }
            (adapter.mAdapter.element ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).notifyDataSetChanged()
        } else {
            info.isSelectBase = true
            info.goodsList.forEach {
                if (!it.isSelectBase) {
                    it.isSelectBase = true
                    adapter.fragment.mListId.add(it)
                }
            }
            (adapter.mAdapter.element ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).notifyDataSetChanged()
        }
        // Both branches reach this point, so price and select-all state are recomputed after every
        // toggle.
        adapter.fragment.calcPrice()
        adapter.fragment.isAllSelect()
    }

}
