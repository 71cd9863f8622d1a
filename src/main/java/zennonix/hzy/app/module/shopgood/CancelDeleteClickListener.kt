/*
 * One button both cancels and deletes orders: OrderUtil.isCanCancel, applied to the order status,
 * picks cancelOrderType or deleteOrderType for the fragment's cancelOrder.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.OrderInfoBean

import zennonix.hzy.app.util.OrderUtil

internal class CancelDeleteClickListener(
    private val adapter: OrderListAdapter,
    private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Taps do nothing in edit mode. Because of the && short-circuit, the fast-click check runs
        // only outside edit mode.
        if (!info.isShowBianjiBase && !adapter.baseActivity.isFastClick()) {
            if (OrderUtil.isCanCancel(info.status)) {
                adapter.fragment.cancelOrder(
                    info,
                    adapter.fragment.cancelOrderType
                )
            } else {
                adapter.fragment.cancelOrder(
                    info,
                    adapter.fragment.deleteOrderType
                )
            }
        }
    }
}
