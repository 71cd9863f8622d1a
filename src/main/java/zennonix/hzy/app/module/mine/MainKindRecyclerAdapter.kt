/*
 * Recycler adapter for kind options, each shown as one TypeFaceTextView with a name, a left and a
 * right drawable, and a selected state.
 */
package zennonix.hzy.app.module.mine

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

class MainKindRecyclerAdapter(private val list:ArrayList<KindInfoBean>,layoutId:Int, data:List<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean>(layoutId,data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is MainViewHolder){
            // Rows are bound from the constructor's list rather than from the data handed to
            // BaseRecyclerAdapter, so position must be a valid index into list.
            val info = list[position]

            holder.itemView.findViewById<TypeFaceTextView>(R.id.select_text_item).text = info.name
            // A drawable id of 0 leaves that side empty; top and bottom are always empty here.
            holder.itemView.findViewById<TypeFaceTextView>(R.id.select_text_item).setCompoundDrawablesWithIntrinsicBounds(info.imgResourcesLeft,0,info.imgResources,0)
            holder.itemView.findViewById<TypeFaceTextView>(R.id.select_text_item).isSelected = info.isSelect
        }


    }


}
