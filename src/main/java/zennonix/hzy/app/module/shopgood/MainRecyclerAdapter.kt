/*
 * Binds order cards for OrderDetailActivity. Each card nests its goods list and shows the shop,
 * the status, an optional summed total and action buttons, and its taps go to
 * OrderInfoClickListener1 to 6. Cards read orderList by position, and the outer adapter comes in
 * through a Ref that must be filled before the first bind. The activity's isOrderGuanli switches
 * each card between the buyer view with actions and the management view with a logistics panel.
 */
package zennonix.hzy.app.module.shopgood

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.OrderInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R
import zennonix.hzy.app.util.OrderUtil

import kotlin.jvm.internal.Ref

class MainRecyclerAdapter(
    private val orderDetailActivity: OrderDetailActivity,
    private val orderList: ArrayList<OrderInfoBean>,
    internal val baseActivity: BaseActivity,
    private val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<OrderInfoBean>>,
    layoutResId: Int,
    list: MutableList<OrderInfoBean>?) :
    BaseRecyclerAdapter<OrderInfoBean>(layoutResId, list){
    /**
     * Exposes the activity to the click listeners in this package, which call its order actions
     * through it.
     */
    internal val activity get() = orderDetailActivity

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Items come from orderList, not from the list handed to the base adapter, so both
            // must match by position.
            val info = orderList[position]
            holder.itemView.apply {
                // The activity sets up the nested goods RecyclerView. mAdapter.element must
                // already be set, or this throws UninitializedPropertyAccessException.
                orderDetailActivity.initMainItemRecyclerAdapter(baseActivity,
                    findViewById<RecyclerView>(R.id.recycler_view_order_item), info.itemList, info, orderList,
                    mAdapter.element ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized"))
                // Type 1 orders use INVISIBLE rather than GONE, so the shop row keeps its space.
                findViewById<FrameLayout>(R.id.shop_name_layout).visibility = if (info.type==1) View.INVISIBLE else View.VISIBLE
                findViewById<TypeFaceTextView>(R.id.shop_name_text_order).text = info.shopInfo.name
                findViewById<TypeFaceTextView>(R.id.shop_name_text_order).setOnClickListener(OrderInfoClickListener1(this@MainRecyclerAdapter, info))
                findViewById<TypeFaceTextView>(R.id.order_status_text_order).visibility = View.VISIBLE
                findViewById<TypeFaceTextView>(R.id.order_status_text_order).text = OrderUtil.getStatusTipText(info.status, info.paymentStatus)
                findViewById<TypeFaceTextView>(R.id.order_status_text_order).setTextColor(OrderUtil.getStatusColorTip(orderDetailActivity.mContext, info.status))
                // The total row shows only for more than one item, because each goods row already
                // shows its own line total.
                findViewById<LinearLayout>(R.id.total_price_layout).visibility = if (info.itemList.size > 1) View.VISIBLE else View.GONE
                findViewById<TypeFaceTextView>(R.id.total_price_text_tip).text = "总价:"
                // Sums price times count over all items: 3.0 x 2 plus 1.5 x 4 gives 12.0, and an
                // empty itemList gives 0.0.
                var orderTotalPrice = 0.0
                info.itemList.forEach {
                    orderTotalPrice += it.goodsSpecInfo.price*it.goodsNum.toDouble()
                }
                if (info.type == 1) {
                    findViewById<TypeFaceTextView>(R.id.total_price_text_order).text = "${StringUtil.formatPrice(orderTotalPrice)}金币"
                } else {
                    findViewById<TypeFaceTextView>(R.id.total_price_text_order).text = StringUtil.formatPriceWithRmb(orderTotalPrice)
                }

                // Any non-zero isOrderGuanli hides the buyer action row.
                findViewById<LinearLayout>(R.id.order_action_layout).visibility = if (orderDetailActivity.isOrderGuanli!=0) View.GONE else View.VISIBLE
                findViewById<TypeFaceTextView>(R.id.action_text1_order).text = "查看订单"
                // The view-order button stays hidden here, because this screen already shows the
                // order.
                findViewById<TypeFaceTextView>(R.id.action_text1_order).visibility = View.GONE
                // Button 2 reads cancel when the status allows cancelling, and delete otherwise.
                // OrderInfoClickListener2 checks the same rule on tap, so the label and the action
                // agree.
                findViewById<TypeFaceTextView>(R.id.action_text2_order).visibility = if (OrderUtil.isCanCancel(info.status)||OrderUtil.isCanDelete(info.status)) View.VISIBLE else View.GONE
                findViewById<TypeFaceTextView>(R.id.action_text2_order).text = if (OrderUtil.isCanCancel(info.status)) "取消订单" else "删除订单"
                findViewById<TypeFaceTextView>(R.id.action_text2_order).setOnClickListener(OrderInfoClickListener2(this@MainRecyclerAdapter, info))
                // Button 3 shows only while the order awaits receipt or payment. It reads confirm
                // receipt in the first case and pay in the second, matching
                // OrderInfoClickListener3.
                findViewById<TypeFaceTextView>(R.id.action_text3_order).visibility = if (OrderUtil.isWaitShouhuo(info.status)||OrderUtil.isWaitPayOrder(info.status)) View.VISIBLE else View.GONE
                findViewById<TypeFaceTextView>(R.id.action_text3_order).text = if (OrderUtil.isWaitShouhuo(info.status)) "确认收货" else "支付订单"
                findViewById<TypeFaceTextView>(R.id.action_text3_order).setOnClickListener(OrderInfoClickListener3(this@MainRecyclerAdapter, info))
                if (orderDetailActivity.isOrderGuanli!=0) {
                    findViewById<FrameLayout>(R.id.order_info_parent_layout).visibility = View.VISIBLE
                    // Rows are recycled, so the old panel is removed before a fresh
                    // LayoutOrderInfoItem is built for this order.
                    findViewById<FrameLayout>(R.id.order_info_parent_layout).removeAllViews()
                    val layout = LayoutOrderInfoItem(orderDetailActivity.mContext)
                    layout.findViewById<LinearLayout>(R.id.order_guanli_info_layout).visibility = View.GONE
                    // The divider and the logistics block show only while the order awaits
                    // shipping. Null logistics fields show as empty text.
                    layout.findViewById<View>(R.id.order_item_info_view_tip).visibility = if (OrderUtil.isWaitFahuo(info.status)) View.VISIBLE else View.GONE
                    layout.findViewById<LinearLayout>(R.id.wuliu_info_layout).visibility = if (OrderUtil.isWaitFahuo(info.status)) View.VISIBLE else View.GONE
                    layout.findViewById<TypeFaceTextView>(R.id.kuaididanhao).text = info.logisticsNo?:""
                    layout.findViewById<TypeFaceTextView>(R.id.kuaidimingcheng).text = info.logisticsName?:""
                    layout.findViewById<TypeFaceTextView>(R.id.kuaididanhao).setOnClickListener(OrderInfoClickListener4(layout, this@MainRecyclerAdapter, info))
                    layout.findViewById<TypeFaceTextView>(R.id.kuaidimingcheng).setOnClickListener(OrderInfoClickListener5(layout, this@MainRecyclerAdapter, info))
                    layout.findViewById<TypeFaceTextView>(R.id.fahuotongzhi).setOnClickListener(OrderInfoClickListener6(this@MainRecyclerAdapter, info))
                    findViewById<FrameLayout>(R.id.order_info_parent_layout).addView(layout)
                } else {
                    // Clearing the panel here stops a recycled card from keeping another order's
                    // logistics views.
                    findViewById<FrameLayout>(R.id.order_info_parent_layout).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.order_info_parent_layout).removeAllViews()
                }

            }
        }
    }
}
