/*
 * Binds order cards in OrderListFragment's list. In edit mode each card slides its content right
 * to reveal a selection tick. Each card nests its goods list through the fragment and shows the
 * shop, the status, a summed total and action buttons, whose taps go to listener classes in this
 * package. When the fragment's isOrderGuanli is non-zero, the actions are hidden and a
 * LayoutOrderInfoItem panel is built on every bind, showing address, payment, remark, order
 * number, creation time and logistics. Rows come from list by position, and mAdapter must hold the
 * outer adapter before the first bind.
 */
package zennonix.hzy.app.module.shopgood

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.OrderInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.toYearMonthDayQianbao
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.github.florent37.viewanimator.ViewAnimator
import zennonix.hzy.app.R
import zennonix.hzy.app.util.OrderUtil
import kotlin.jvm.internal.Ref

/**
 * list is untyped. Each element is cast to OrderInfoBean on bind, so any other element type fails
 * with ClassCastException.
 */
class OrderListAdapter(private val orderListFragment: OrderListFragment, private val list: java.util.ArrayList<*>, internal val baseActivity: BaseActivity, private val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<OrderInfoBean>>, layoutId: Int, data: List<OrderInfoBean>?) : BaseRecyclerAdapter<OrderInfoBean>(layoutId, data) {
    /**
     * Gives the listeners access to the fragment's order actions and its isOrderGuanli and
     * context.
     */
    internal val fragment get() = orderListFragment
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Reads from list, not from the data given to the base adapter, so both must match by
            // position.
            val info: OrderInfoBean = this.list.get(position) as OrderInfoBean
            val view = holder.itemView
            // The slide distance is 22dp plus 12dp, 34dp in all, converted to pixels.
            val distance = StringUtil.dp2px(22f) + StringUtil.dp2px(12f)
            val contentLayout = view.findViewById<LinearLayout>(R.id.content_layout)
            val selectTipImg = view.findViewById<ImageButton>(R.id.select_tip_img)
            // In edit mode the content jumps to the offset at once (duration 0) and the tick
            // shows. Otherwise it returns from wherever it sits to 0, which also resets a recycled
            // row that was shifted.
            if (info.isShowBianjiBase) {
                ViewAnimator.animate(contentLayout)
                        .translationX(0f, distance.toFloat())
                        .interpolator(AccelerateDecelerateInterpolator()).duration(0).start()
                selectTipImg.visibility = View.VISIBLE
            } else {
                ViewAnimator.animate(contentLayout)
                        .translationX(contentLayout.translationX, 0f)
                        .interpolator(AccelerateDecelerateInterpolator()).duration(0).start()
                selectTipImg.visibility = View.GONE
            }
            // The tick's selected state is set on every bind from isSelectBase, so a recycled row
            // never keeps another order's tick.
            selectTipImg.isSelected = info.isSelectBase

            //商品列表
            this@OrderListAdapter.orderListFragment.initMainItemRecyclerAdapter(this@OrderListAdapter.baseActivity, view.findViewById<RecyclerView>(R.id.recycler_view_order_item), info.itemList, info, this@OrderListAdapter.list as ArrayList<OrderInfoBean>, this@OrderListAdapter.mAdapter.element
                    ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized"))
            //店铺
            val shopNameLayout = view.findViewById<FrameLayout>(R.id.shop_name_layout)
            // Type 1 orders hide the shop name but keep its space.
            shopNameLayout.visibility = if (info.type != 1) View.VISIBLE else View.INVISIBLE
            val shopNameText = view.findViewById<TypeFaceTextView>(R.id.shop_name_text_order)
            shopNameText.setText(info.getShopInfo().getName())
            // ShopNameClickListener chooses the order path because it is built with an
            // OrderListAdapter.
            shopNameText.setOnClickListener(ShopNameClickListener(this, info))
            //状态
            val orderStatusText = view.findViewById<TypeFaceTextView>(R.id.order_status_text_order)
            orderStatusText.visibility = View.VISIBLE
            orderStatusText.setText(OrderUtil.getStatusTipText(info.status, info.paymentStatus))
            orderStatusText.setTextColor(OrderUtil.getStatusColorTip(this@OrderListAdapter.orderListFragment.mContext, info.status))
            //总价
            val totalPriceLayout = view.findViewById<LinearLayout>(R.id.total_price_layout)
            // The total row shows only for more than one item, because each goods row already
            // shows its own line total.
            totalPriceLayout.visibility = if (info.itemList.size > 1) View.VISIBLE else View.GONE
            val totalPriceTextTip = view.findViewById<TypeFaceTextView>(R.id.total_price_text_tip)
            totalPriceTextTip.setText("总价:")
            // Sums unit price times count per item, so 3.0 x 2 plus 1.5 x 4 gives 12.0, and an
            // empty itemList gives 0.0. Type 1 orders then show it in 金币, and all others in RMB.
            var totalPrice = 0.0
            for (good in info.itemList) {
                totalPrice += good.getGoodsSpecInfo().getPrice() * good.getGoodsNum().toDouble()
            }
            val totalPriceText = view.findViewById<TypeFaceTextView>(R.id.total_price_text_order)
            if (info.type == 1) {
                totalPriceText.setText(StringUtil.formatPrice(totalPrice) + "金币")
            } else {
                totalPriceText.setText(StringUtil.formatPriceWithRmb(totalPrice))
            }
            //操作
            val orderActionLayout = view.findViewById<LinearLayout>(R.id.order_action_layout)
            // Only an isOrderGuanli of 0 shows the buyer action row. Any other value hides it.
            if (this@OrderListAdapter.orderListFragment.isOrderGuanli == 0) {
                orderActionLayout.visibility = View.VISIBLE
            } else {
                orderActionLayout.visibility = View.GONE
            }
            val actionText1 = view.findViewById<TypeFaceTextView>(R.id.action_text1_order)
            actionText1.setText("查看订单")
            // Unlike on the detail screen, the view-order button always shows in the list.
            actionText1.visibility = View.VISIBLE
            // ViewOrderClickListener ignores the tap while the card is in edit mode.
            actionText1.setOnClickListener(ViewOrderClickListener(this, info))
            val actionText2 = view.findViewById<TypeFaceTextView>(R.id.action_text2_order)
            // Button 2 shows only when the status allows cancel or delete, and it reads cancel
            // whenever cancelling is allowed.
            actionText2.visibility = if (!OrderUtil.isCanCancel(info.status) && !OrderUtil.isCanDelete(info.status)) View.GONE else View.VISIBLE
            actionText2.setText(if (OrderUtil.isCanCancel(info.status)) "取消订单" else "删除订单")
            actionText2.setOnClickListener(CancelDeleteClickListener(this, info))
            val actionText3 = view.findViewById<TypeFaceTextView>(R.id.action_text3_order)
            // Button 3 shows only while the order awaits receipt or payment, and it reads confirm
            // receipt in the first case and pay otherwise.
            actionText3.visibility = if (!OrderUtil.isWaitShouhuo(info.status) && !OrderUtil.isWaitPayOrder(info.status)) View.GONE else View.VISIBLE
            actionText3.setText(if (OrderUtil.isWaitShouhuo(info.status)) "确认收货" else "支付订单")
            // PayReceiveClickListener applies the same receipt-or-pay split on tap and ignores
            // taps in edit mode.
            actionText3.setOnClickListener(PayReceiveClickListener(this, info))
            //订单管理时显示订单详细信息
            val orderInfoParentLayout = view.findViewById<FrameLayout>(R.id.order_info_parent_layout)
            if (this@OrderListAdapter.orderListFragment.isOrderGuanli == 0) {
                orderInfoParentLayout.visibility = View.GONE
                orderInfoParentLayout.removeAllViews()
            } else {
                orderInfoParentLayout.visibility = View.VISIBLE
                // The panel is rebuilt on every bind because rows are recycled. Removing the old
                // views first keeps a single panel per card.
                orderInfoParentLayout.removeAllViews()
                val layoutItem = LayoutOrderInfoItem(this@OrderListAdapter.orderListFragment.mContext)
                val addressEdit = layoutItem.findViewById<ImageView>(R.id.address_bianji)
                // The address edit icon is hidden in the list, so the address is read-only here.
                addressEdit.visibility = View.GONE
                val addressRootLayout = layoutItem.findViewById<LinearLayout>(R.id.address_root_layout)
                addressRootLayout.visibility = View.VISIBLE
                val addressAreaText = layoutItem.findViewById<TypeFaceTextView>(R.id.address_area_text)
                val addressBean = info.getOrderReceiverAddressInfo()
                // Province, city, county, area and street are joined with no separator, in that
                // order.
                addressAreaText.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getCounty() + addressBean.getArea() + addressBean.getAddress())
                val addressNameText = layoutItem.findViewById<TypeFaceTextView>(R.id.address_name_text)
                addressNameText.setText(addressBean.getLinkman())
                val addressPhoneText = layoutItem.findViewById<TypeFaceTextView>(R.id.address_phone_text)
                addressPhoneText.setText(addressBean.getMobile())
                val jiaoyifangshi = layoutItem.findViewById<TypeFaceTextView>(R.id.jiaoyifangshi)
                jiaoyifangshi.setText("交易方式:" + OrderUtil.getPaymentType(info.getPaymentType(), info.getPaymentStatus()))
                val beizhuText = layoutItem.findViewById<TypeFaceTextView>(R.id.beizhu_text)
                val beizhuStr: String? = info.getBuyerRemark()
                // The remark and its label show only for a non-null, non-empty remark, and a null
                // remark is set as empty text.
                beizhuText.visibility = if (beizhuStr != null && beizhuStr.length != 0) View.VISIBLE else View.GONE
                val beizhuTipText = layoutItem.findViewById<TypeFaceTextView>(R.id.beizhu_tip_text)
                beizhuTipText.visibility = if (beizhuStr != null && beizhuStr.length != 0) View.VISIBLE else View.GONE
                beizhuText.setText(beizhuStr ?: "")
                val dingdanBianhao = layoutItem.findViewById<TypeFaceTextView>(R.id.dingdan_bianhao)
                dingdanBianhao.setText("订单编号:" + info.getId())
                val chuangjianshijian = layoutItem.findViewById<TypeFaceTextView>(R.id.chuangjianshijian)
                // The creation time is formatted by toYearMonthDayQianbao before the label is
                // added.
                chuangjianshijian.setText("创建时间:" + toYearMonthDayQianbao(info.getCreateTime()))
                val wuliuInfoLayout = layoutItem.findViewById<LinearLayout>(R.id.wuliu_info_layout)
                // The logistics block shows only while the order awaits shipping. Null logistics
                // number or name show as empty text.
                wuliuInfoLayout.visibility = if (OrderUtil.isWaitFahuo(info.status)) View.VISIBLE else View.GONE
                val kuaididanhao = layoutItem.findViewById<TypeFaceTextView>(R.id.kuaididanhao)
                kuaididanhao.setText(info.getLogisticsNo() ?: "")
                val kuaidimingcheng = layoutItem.findViewById<TypeFaceTextView>(R.id.kuaidimingcheng)
                kuaidimingcheng.setText(info.getLogisticsName() ?: "")
                // Both logistics listeners get this panel as well as the order.
                kuaididanhao.setOnClickListener(LogisticsNoClickListener(layoutItem, this, info))
                kuaidimingcheng.setOnClickListener(LogisticsNameClickListener(layoutItem, this, info))
                //通知发货
                val fahuotongzhi = layoutItem.findViewById<TypeFaceTextView>(R.id.fahuotongzhi)
                fahuotongzhi.setOnClickListener(ShipNotifyClickListener(this, info))
                // The panel is attached only after all its fields and listeners are set.
                orderInfoParentLayout.addView(layoutItem)
            }
        }
    }
}
