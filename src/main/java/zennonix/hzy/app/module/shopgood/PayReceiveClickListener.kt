/*
 * Handles the third action button on an order list card. It ignores the tap in edit mode or on a
 * fast repeat. Otherwise it confirms receipt through cancelOrder with the complete type while the
 * order awaits receipt, and opens the pay dialog in any other state.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.OrderInfoBean

import zennonix.hzy.app.util.OrderUtil

internal class PayReceiveClickListener(
    private val adapter: OrderListAdapter,
    private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!info.isShowBianjiBase && !adapter.baseActivity.isFastClick()) {
            if (OrderUtil.isWaitShouhuo(info.status)) {
                //加入点击确认收货事件
                adapter.fragment.cancelOrder(
                    info,
                    adapter.fragment.completeOrderType
                )
            } else {
                //弹出支付对话框
                adapter.fragment.payOrderDialog(info)
            }
        }
    }

}
