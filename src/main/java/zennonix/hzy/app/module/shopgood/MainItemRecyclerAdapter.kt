/*
 * Binds one order line item per row. Each row reads the good at its position from the list passed
 * first, while the base adapter is given the layout and list1. The row shows the good's first
 * photo with rounded corners (or a placeholder), its name, chosen spec and quantity, and a line
 * total. The total is shown in coins when the order's type is 1, and with the currency formatter
 * otherwise.
 */
package zennonix.hzy.app.module.shopgood

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.bean.OrderInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

class MainItemRecyclerAdapter(
    private val list: ArrayList<GoodInfoBean>,
    private val radius: Int,
    private val outInfo: OrderInfoBean,
    layoutId: Int, list1: List<GoodInfoBean>
) : BaseRecyclerAdapter<GoodInfoBean>(layoutId, list1) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            holder.itemView.apply {
                val info = list[position]
                // The divider shows under every row except the last and is hidden when there is
                // only one item; with 3 items, positions 0 and 1 show it and position 2 does not.
                findViewById<View>(R.id.view_tip_order_item).visibility = if(list.size>1) if(position == list.size-1) View.GONE else View.VISIBLE else View.GONE
                val list1 = StringUtil.getPhotoRealList(info.photo)
                // When no photo can be parsed from info.photo, the drawable placeholder is used
                // instead.
                if (list1.isNotEmpty()) {
                    findViewById<ImageView>(R.id.content_img_order_item).setImageURLRound(list1[0],radius)
                } else {
                    findViewById<ImageView>(R.id.content_img_order_item).setImageURLRound(R.drawable.default_placeholder,radius)
                }
                findViewById<TypeFaceTextView>(R.id.title_text_order_item).text = info.name
                // A null spec name leaves the text after the prefix empty.
                findViewById<TypeFaceTextView>(R.id.select_text_order_item).text = "已选:${info.goodsSpecInfo.name?:""}"
                findViewById<TypeFaceTextView>(R.id.select_num_text_order_item).text = "X" + info.goodsNum
                // The line total is the spec's unit price times goodsNum, so a price of 5 with a
                // quantity of 3 formats 15.
                if (outInfo.type == 1) {
                    findViewById<TypeFaceTextView>(R.id.price_text_order_item).text = "合计:${StringUtil.formatPrice(info.goodsSpecInfo.price * info.goodsNum)}金币"
                } else {
                    findViewById<TypeFaceTextView>(R.id.price_text_order_item).text = "合计:${StringUtil.formatPriceWithRmb(info.goodsSpecInfo.price * info.goodsNum)}"
                }
            }
        }
    }

}
