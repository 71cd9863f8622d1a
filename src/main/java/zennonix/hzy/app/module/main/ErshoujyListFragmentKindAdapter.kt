/*
 * Binds each kind entry to a row's single text view, setting its label, a left and a right
 * drawable, and its selected state from the bean at the same position in the constructor list.
 */
package zennonix.hzy.app.module.main

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

class ErshoujyListFragmentKindAdapter (private var list: ArrayList<KindInfoBean>,
                                      layoutId: Int, datas: List<KindInfoBean>)
    : BaseRecyclerAdapter<KindInfoBean>(layoutId,datas){
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is MainViewHolder){
            val bean =list[position]
            with(holder.itemView){
                findViewById<TypeFaceTextView>(R.id.select_text_item).let {
                    it.text = bean.name
                }
                // Zero for top and bottom leaves those sides without a drawable; the left and
                // right images come from the bean's two resource fields.
                findViewById<TypeFaceTextView>(R.id.select_text_item).setCompoundDrawablesWithIntrinsicBounds(bean.imgResourcesLeft,0,bean.imgResources,0)
                findViewById<TypeFaceTextView>(R.id.select_text_item).isSelected = bean.isSelect
            }
        }
    }
}
