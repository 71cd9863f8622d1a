/*
 * Binds category items into a RecyclerView row by row: the base adapter calls getViewHolder to
 * wrap each row in a MainViewHolder, then initView to fill that row's text view with the item's
 * name, side icons and selected state.
 */
package zennonix.hzy.app.module.main

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

/**
 * 分类选择适配器
 */
class MainKindRecyclerAdapter(private val list: ArrayList<KindInfoBean>, layoutId: Int, data: MutableList<KindInfoBean>) : BaseRecyclerAdapter<KindInfoBean>(layoutId,data) {


    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder,position: Int) {
        if (holder is MainViewHolder){
            // The item comes from the constructor's list, not from data, so the two must line up
            // by index or rows show the wrong item.
            val info=list[position]
            holder.itemView.findViewById<TypeFaceTextView>(R.id.select_text_item).text=info.name
            // Icons go on the left and right only; zero for top and bottom means no drawable
            // there.
            holder.itemView.findViewById<TypeFaceTextView>(R.id.select_text_item).setCompoundDrawablesWithIntrinsicBounds(info.imgResourcesLeft,0,info.imgResources,0)
            holder.itemView.findViewById<TypeFaceTextView>(R.id.select_text_item).isSelected=info.isSelect
        }
    }

}
