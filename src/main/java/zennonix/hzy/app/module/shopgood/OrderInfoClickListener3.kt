/*
 * Handles the third action button. While the order awaits receipt, it calls cancelOrder with the
 * complete type to confirm receipt; otherwise it opens the pay dialog. Fast repeat taps are
 * dropped.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.OrderInfoBean

import zennonix.hzy.app.util.OrderUtil

class OrderInfoClickListener3(
        private val adapter: MainRecyclerAdapter,
        private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (adapter.baseActivity.isFastClick()) {
            return
        }
        if (OrderUtil.isWaitShouhuo(info.status)) {
            //收货
            adapter.activity.cancelOrder(info, adapter.activity.completeOrderType)
        } else {
            //支付
            adapter.activity.payOrderDialog(info)
        }
    }
}
