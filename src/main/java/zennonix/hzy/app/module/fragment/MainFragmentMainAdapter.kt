/*
 * Binds each row of a RecyclerView list to an icon and a title taken from a BaseDataBean.
 * getViewHolder wraps the view in a MainViewHolder, and initView fills that holder from the bean
 * at the same position.
 */
package zennonix.hzy.app.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

class MainFragmentMainAdapter(private val list: ArrayList<BaseDataBean>,
                              layoutType: Int, items: List<BaseDataBean>) : BaseRecyclerAdapter<BaseDataBean>(layoutType, items) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Reads from list, not from the items given to the base class, so list must hold at least
     * position + 1 entries; other holder types are left untouched.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view = holder.itemView
            val info = list[position]
            view.findViewById<ImageView>(R.id.order_img).setBackgroundResource(info.imgResourceBase)
            view.findViewById<TypeFaceTextView>(R.id.order_text).text = info.titleBase
        }
    }
}
