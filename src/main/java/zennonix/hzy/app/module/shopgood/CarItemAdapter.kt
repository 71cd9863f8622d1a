/*
 * Binds the goods rows nested inside one shop's cart group and keeps three selection levels in
 * step: the item's isSelectBase, the fragment's mListId, and the shop's outInfo flag, which is set
 * to true only when every item is selected. The plus and minus buttons change goodsNum, recompute
 * the fragment's price, redraw outAdapter and pass the new count to requestUpdateCar.
 */
package zennonix.hzy.app.module.shopgood

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.CarInfoBean
import cn.beldarix.baseframe.bean.GoodInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import zennonix.hzy.app.R
import kotlin.jvm.internal.Ref

/**
 * mAdapter is a holder read on each selection tap and must be filled by then, or the tap throws;
 * position indexes list directly, and superParam6 and superParam7 go to the base class unchanged.
 */
class CarItemAdapter(private val fragment: CarListFragment, private val list: ArrayList<GoodInfoBean>, private val outInfo: CarInfoBean, private val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<*>>, private val outAdapter: BaseRecyclerAdapter<*>, private val radius: Int, superParam6: Int, superParam7: MutableList<GoodInfoBean>) : BaseRecyclerAdapter<GoodInfoBean>(superParam6, superParam7) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder){
            val info = list[position]
            val itemView = holder.itemView
            // The divider shows under every row except the last, and not at all when there is a
            // single row; with 3 items, rows 0 and 1 show it and row 2 does not.
            itemView.findViewById<View>(R.id.view_tip_car_item).visibility = if (list.size>1){
                if (position == list.size-1){
                    View.GONE
                }else{
                    View.VISIBLE
                }
            }else{
                View.GONE
            }
            //条目选择
            itemView.findViewById<ImageView>(R.id.select_tip_img_car_item).isSelected = info.isSelectBase
            // A new lambda is set on each bind and captures this row's info, so a recycled view
            // acts on the item it was last bound to.
            itemView.findViewById<ImageView>(R.id.select_tip_img_car_item).setOnClickListener {
                if (!info.isSelectBase){
                    info.isSelectBase = true
                    fragment.mListId.add(info)
                    //是否全选中
                    var len = list.size
                    var isAllSelect = true
                    for (i in 0 until len) {
                        val info = list[i]
                        if (!info.isSelectBase) {
                            isAllSelect = false
                            break
                        }
                    }
                    outInfo.isSelectBase = isAllSelect
                    (mAdapter.element ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).notifyDataSetChanged()
                    outAdapter.notifyDataSetChanged()
                }else{
                    // Deselecting any item always clears the shop-level flag, so no scan is
                    // needed.
                    info.isSelectBase = false
                    fragment.mListId.remove(info)
                    outInfo.isSelectBase = false
                    (mAdapter.element ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")).notifyDataSetChanged()
                    outAdapter.notifyDataSetChanged()
                }
                // Totals and the fragment's select-all state are recomputed after every selection
                // change, in either direction.
                fragment.calcPrice()
                fragment.isAllSelect()

            }
            //数量
            itemView.findViewById<TypeFaceTextView>(R.id.num_text).text = info.goodsNum.toString()
            itemView.findViewById<ImageButton>(R.id.jian_img).setOnClickListener {
                //减少一个
                var num = itemView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString().toInt()
                if (num > 1) {
                    num -= 1
                    itemView.findViewById<TypeFaceTextView>(R.id.num_text).text = num.toString()
                    info.goodsNum = num
                    fragment.calcPrice()
                    outAdapter.notifyDataSetChanged()

                    //刷新接口
                    val cartid = info.shoppingCartId
                    fragment.requestUpdateCar(cartid, info.goodsNum)
                }
            }

            itemView.findViewById<ImageButton>(R.id.jia_img).setOnClickListener {
                //加一个
                var num = itemView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString().toInt()
                // This code sets no upper limit on the count.
                num += 1
                itemView.findViewById<TypeFaceTextView>(R.id.num_text).text = num.toString()
                info.goodsNum = num
                fragment.calcPrice()
                outAdapter.notifyDataSetChanged()

                //刷新接口
                val cartid = info.shoppingCartId
                fragment.requestUpdateCar(cartid, info.goodsNum)
            }

            // The first photo in the parsed list is shown with rounded corners; an empty list
            // falls back to the placeholder drawable.
            val imgList = StringUtil.getPhotoRealList(info.photo)
            if (imgList.isNotEmpty()){
                itemView.findViewById<ImageView>(R.id.content_img_car_item).setImageURLRound(imgList[0],radius)
            }else{
                itemView.findViewById<ImageView>(R.id.content_img_car_item).setImageURLRound(R.drawable.default_placeholder,radius)
            }

            itemView.findViewById<TypeFaceTextView>(R.id.title_text_car_item).text = info.name ?:""
            // The price shown is the chosen spec's unit price, not multiplied by goodsNum.
            itemView.findViewById<TypeFaceTextView>(R.id.select_text_car_item).text = "已选:"+( info.goodsSpecInfo.name ?:"")
            itemView.findViewById<TypeFaceTextView>(R.id.price_text_car_item).text = StringUtil.formatPriceWithRmb(info.goodsSpecInfo.price)

        }
    }
}
