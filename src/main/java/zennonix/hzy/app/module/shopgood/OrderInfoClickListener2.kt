/*
 * Handles the second action button on an OrderDetailActivity card. After a fast-click check, it
 * passes the order to cancelOrder with the cancel type when the status allows cancelling, and with
 * the delete type otherwise.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.OrderInfoBean

import zennonix.hzy.app.util.OrderUtil

class OrderInfoClickListener2(
        private val adapter: MainRecyclerAdapter,
        private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (adapter.baseActivity.isFastClick()) {
            return
        }
        if (OrderUtil.isCanCancel(info.status)) {
            //取消订单
            adapter.activity.cancelOrder(info, adapter.activity.cancelOrderType)
        } else {
            //删除订单
            adapter.activity.cancelOrder(info, adapter.activity.deleteOrderType)
        }
    }
}
