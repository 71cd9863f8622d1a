/*
 * Binds label/value rows, each showing titleBase followed by a colon, then contentBase. Rows are
 * read from list, while dataList goes to the base adapter, so the two must line up by position.
 */
package zennonix.hzy.app.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import zennonix.hzy.app.R

class ShebeiRecyclerAdapter(private val list: ArrayList<BaseDataBean>,layoutId:Int,dataList:List<BaseDataBean>) :BaseRecyclerAdapter<BaseDataBean>(layoutId,dataList) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is MainViewHolder) {
            val info = list[position]
            val titleText = holder.itemView.findViewById<TypeFaceTextView>(R.id.title_text_zzsb)
            // For example, a titleBase of "Brand" shows as "Brand:".
            titleText.text = info.titleBase + ":"
            val contentText = holder.itemView.findViewById<TypeFaceTextView>(R.id.content_text_zzsb)
            contentText.text = info.contentBase
        }
    }

}
