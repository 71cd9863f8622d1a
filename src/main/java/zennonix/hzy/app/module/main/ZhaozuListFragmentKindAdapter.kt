/*
 * Binds each kind row's label text, its left and right icons, and its selected state from a
 * KindInfoBean.
 */
package zennonix.hzy.app.module.main

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

class ZhaozuListFragmentKindAdapter(private val list: ArrayList<KindInfoBean>, layoutId: Int, items: MutableList<KindInfoBean>) : BaseRecyclerAdapter<KindInfoBean>(layoutId, items) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }
    /**
     * Rows are read from the constructor's list, not from items passed to the base class, so list
     * must be at least as long as the row count the base adapter reports.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val info = list[position]
            val itemView = holder.itemView
            itemView.findViewById<TypeFaceTextView>(R.id.select_text_item).text = info.name
            // Passing 0 for the top and bottom slots leaves those drawables empty.
            itemView.findViewById<TypeFaceTextView>(R.id.select_text_item).setCompoundDrawablesWithIntrinsicBounds(info.imgResourcesLeft, 0, info.imgResources, 0)
            // The selected flag lets the view's state-based drawables and colours show the current
            // choice.
            itemView.findViewById<TypeFaceTextView>(R.id.select_text_item).isSelected = info.isSelect
        }
    }
}
