/*
 * Binds one cart group per shop. Each row builds its nested goods list through
 * fragment.initMainItemRecyclerAdapter, shows the shop's select mark and name with their click
 * listeners, and shows a shop total only when the shop holds more than one item. Every bind reads
 * mAdapter and throws if the holder is still empty.
 */
package zennonix.hzy.app.module.shopgood

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.CarInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R

import kotlin.jvm.internal.Ref

class CarListAdapter(internal val fragment: CarListFragment,
                         private val list: ArrayList<CarInfoBean>,
                         private val baseActivity: BaseActivity,
                         internal val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<CarInfoBean>>,
                         layoutId: Int,
                         dataList: List<CarInfoBean>)
    : BaseRecyclerAdapter<CarInfoBean>(layoutId, dataList) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val vh = holder

            val ee = list[position]
            vh.itemView.apply {

                //子条目数据
                fragment.initMainItemRecyclerAdapter(baseActivity,
                        vh.itemView.findViewById(R.id.recycler_view_car_item),
                        ee.goodsList, ee, list as ArrayList<CarInfoBean>,
                        mAdapter.element
                                ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized"))

                //选中
                findViewById<ImageView>(R.id.select_tip_img_car_shop).isSelected = ee.isSelectBase
                //点击选中
                findViewById<ImageView>(R.id.select_tip_img_car_shop).setOnClickListener(SelectTipClickListener(this@CarListAdapter, ee))

                //店铺名称
                findViewById<TypeFaceTextView>(R.id.shop_name_text_car).text = ee.name
                        ?: ""
                findViewById<TypeFaceTextView>(R.id.shop_name_text_car).setOnClickListener(ShopNameClickListener(this@CarListAdapter, ee))
                //总价隐藏显示
                findViewById<LinearLayout>(R.id.total_price_layout).visibility =
                        if (ee.goodsList.size > 1) View.VISIBLE else View.GONE
                //总价显示
                findViewById<TypeFaceTextView>(R.id.total_price_text_tip).text = "总价:"
                //总价格的计算
                var totalPrice = 0.0
                for (ds in ee.goodsList) {
                    totalPrice += (ds.goodsSpecInfo.price * ds.goodsNum)
                }
                findViewById<TypeFaceTextView>(R.id.total_price_text_car).text = StringUtil.formatPriceWithRmb(totalPrice)
            }
        }
    }
}
