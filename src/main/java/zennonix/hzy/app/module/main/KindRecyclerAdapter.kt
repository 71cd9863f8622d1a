/*
 * Fills each RecyclerView row's text view with a kind entry's name, left and right icons and
 * selected state; the base adapter handles layout and data, this class the holder and binding.
 */
package zennonix.hzy.app.module.main

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

class KindRecyclerAdapter(private val list: ArrayList<KindInfoBean>,
                          layoutId: Int,
                          data: List<KindInfoBean>)
    : BaseRecyclerAdapter<KindInfoBean>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Rows read from list, not data, so list needs an entry at every position the base
            // adapter binds.
            val info = list[position]
            holder.itemView.findViewById<TypeFaceTextView>(R.id.select_text_item).text = info.name
            // Icon resource ids fill the left and right slots; zero leaves top and bottom empty.
            holder.itemView.findViewById<TypeFaceTextView>(R.id.select_text_item).setCompoundDrawablesWithIntrinsicBounds(info.imgResourcesLeft, 0, info.imgResources, 0)
            holder.itemView.findViewById<TypeFaceTextView>(R.id.select_text_item).isSelected = info.isSelect
        }
    }
}
