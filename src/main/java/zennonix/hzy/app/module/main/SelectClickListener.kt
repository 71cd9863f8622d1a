/*
 * Handles taps on one job row. In edit mode it toggles the row's selection flag, keeps the
 * fragment's mListId in step with that flag and restyles the delete and select-all buttons to
 * match. Outside edit mode it opens the work detail screen for the row. All selection state lives
 * on the adapter's fragment, so every listener built on that adapter edits the same list.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

/**
 * 编辑模式下选择信息，否则查看工作详情
 */
internal class SelectClickListener(private val adapter: MainAdapter,
                                   private val info: ZhaozuInfoBean)
    : View.OnClickListener {
    override fun onClick(view: View) {
        if (info.isShowBianjiBase) {
            // Flag and list change together; the button logic below relies on mListId holding just
            // the flagged rows.
            if (info.isSelectBase) {
                info.isSelectBase = false
                adapter.fragment.mListId.remove(info)
            } else {
                info.isSelectBase = true
                adapter.fragment.mListId.add(info)
            }
            if (adapter.fragment.mListId.size > 0) {
                adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                // Select-all turns active with the "清空" label only when every row is picked, e.g.
                // 5 of 5; at 4 of 5 it reverts to "全选".
                if (adapter.fragment.mListId.size == adapter.list.size) {
                    adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                    adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                } else {
                    adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                }
            } else {
                adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                adapter.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            }
            // Rebinds every row so the new selection state shows.
            adapter.mAdapter.notifyDataSetChanged()
        } else {
            // Taps are ignored while baseActivity reports a fast click.
            if (!adapter.baseActivity.isFastClick) {
                // An entryType of 2 maps to 1 and any other value to 0; the adapter's hash code
                // goes along as a string with the row's id and bean.
                ZhaogzDetailActivity.newInstance(adapter.baseActivity, if (adapter.fragment.entryType == 2) 1 else 0, info.id, "工作详情", adapter.mAdapter.hashCode().toString(), info)
            }
        }
    }
}
