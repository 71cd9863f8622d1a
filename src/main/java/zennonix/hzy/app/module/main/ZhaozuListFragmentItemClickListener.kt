/*
 * Handles taps on a list row in two modes. In edit mode (isShowBianjiBase), a tap toggles the row
 * in the fragment's mListId and restyles the bottom delete, xiajia and quanxuan buttons. Otherwise
 * it opens the detail screen, ChuzuDetailActivity or ZhaozuDetailActivity depending on the
 * fragment's isChuzu flag.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R
import zennonix.hzy.app.module.activity.ZhaozuDetailActivity

class ZhaozuListFragmentItemClickListener(private val adapter: ZhaozuListFragmentMainAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        // In edit mode a tap toggles selection and updates the bottom action bar
        if (info.isShowBianjiBase) {
            // Setting isSelectBase together with adding or removing the row keeps the flag and
            // mListId membership in step, so the same row never enters the list twice.
            if (info.isSelectBase) {
                info.isSelectBase = false
                adapter.fragment.mListId.remove(info)
            } else {
                info.isSelectBase = true
                adapter.fragment.mListId.add(info)
            }
            // Any selection enables delete and xiajia; an empty selection resets all three
            // buttons.
            if (adapter.fragment.mListId.size > 0) {
                adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.xiajia_text).isSelected = true
                // The counts alone are compared: with 5 rows in adapter.list and 5 selected, the
                // button reads 清空; with 4 of 5 it reads 全选.
                if (adapter.fragment.mListId.size == adapter.list.size) {
                    adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                    adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                } else {
                    adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                }
            } else {
                adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.xiajia_text).isSelected = false
                adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            }
            // Redraws every row so each one's selected look matches its isSelectBase after the
            // toggle.
            adapter.mAdapter.notifyDataSetChanged()
        } else {
            // Only navigation is debounced; selection toggles in edit mode react to every tap.
            if (!adapter.baseActivity.isFastClick()) {
                if (adapter.fragment.isChuzu) {
                    // The second argument is 1 only when entryType is 8, and 1 only when entryType
                    // is 9 for the ZhaozuDetailActivity call below. The adapter's hashCode is
                    // passed as a string along with the item itself.
                    ChuzuDetailActivity.newInstance(adapter.baseActivity, if (adapter.fragment.entryType == 8) 1 else 0, info.id, "机械出租详情", adapter.mAdapter.hashCode().toString(), info)
                } else {
                    ZhaozuDetailActivity.newInstance(adapter.baseActivity, if (adapter.fragment.entryType == 9) 1 else 0, info.id, "机械招租详情", adapter.mAdapter.hashCode().toString(), info)
                }
            }
        }
    }
}
