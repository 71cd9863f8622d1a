/*
 * Binds one goods row inside an order card: its image, name, chosen spec, count and line total.
 * Rows are read from list by position, outInfo (the order that owns them) picks the currency of
 * the total, and radius rounds the image corners.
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

/**
 * 订单下商品的适配器
 */
class GoodItemAdapter(
        val list: ArrayList<GoodInfoBean>,
        private val radius: Int,
        val outInfo: OrderInfoBean, layoutId: Int, data: List<GoodInfoBean>
) : BaseRecyclerAdapter<GoodInfoBean>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Items come from list, not from the data given to the base adapter, so the two must
            // match position for position.
            val info = list[position]
            holder.itemView.run {
                // The divider shows under every row except the last, and never when the order has
                // a single item; with 3 items, rows 0 and 1 show it and row 2 hides it.
                findViewById<View>(R.id.view_tip_order_item).visibility = if (list.size > 1) {
                    if (position == list.size - 1) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                } else {
                    View.GONE
                }
                // Uses the first real photo parsed from the photo string, and falls back to the
                // bundled placeholder when there is none.
                val photoList = StringUtil.getPhotoRealList(info.photo)
                if (photoList.isNotEmpty()) {
                    findViewById<ImageView>(R.id.content_img_order_item).apply {
                        setImageURLRound(photoList[0], radius)
                    }
                } else {
                    findViewById<ImageView>(R.id.content_img_order_item).apply {
                        setImageURLRound(R.drawable.default_placeholder, radius)
                    }
                }
                findViewById<TypeFaceTextView>(R.id.title_text_order_item).text = info.name
                // A null spec name shows as an empty string after the label.
                findViewById<TypeFaceTextView>(R.id.select_text_order_item).text =
                        "已选:${info.goodsSpecInfo.name ?: ""}"
                findViewById<TypeFaceTextView>(R.id.select_num_text_order_item).text =
                        ("X" + info.goodsNum)
                // The total is unit price times count, so price 2.5 with count 4 gives 10. Type 1
                // orders show it in 金币 without the RMB format, and all other types use
                // formatPriceWithRmb.
                if (outInfo.type == 1) {
                    findViewById<TypeFaceTextView>(R.id.price_text_order_item).text =
                            ("合计:" + StringUtil.formatPrice(info.goodsSpecInfo.price * info.goodsNum) + "金币")
                } else {
                    findViewById<TypeFaceTextView>(R.id.price_text_order_item).text =
                            ("合计:" + StringUtil.formatPriceWithRmb(info.goodsSpecInfo.price * info.goodsNum))
                }
            }
        }
    }
}
