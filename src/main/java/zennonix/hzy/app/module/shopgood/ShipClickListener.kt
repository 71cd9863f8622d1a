/*
 * Checks that an order has both a logistics name and number, then submits it with fahuoOrderType,
 * from either the detail activity's adapter or the list fragment's adapter. Each listener ignores
 * clicks that isFastClick flags, then checks the name before the number, so an order missing both
 * shows only the name toast.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.OrderInfoBean
import cn.beldarix.baseframe.util.showToast

class OrderInfoClickListener6(
        val adapter: MainRecyclerAdapter,
        val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (adapter.activity.mContext.isFastClick()) {
            return
        }
        // isNullOrEmpty treats null and "" the same way; whitespace such as " " passes.
        if (info.logisticsName.isNullOrEmpty()) {
            adapter.activity.mContext.showToast("请填写物流名称")
            return
        }
        if (info.logisticsNo.isNullOrEmpty()) {
            adapter.activity.mContext.showToast("请填写快递单号")
            return
        }
        // Reached only after both fields are non-empty; the type argument comes from the activity.
        adapter.activity.cancelOrder(info, adapter.activity.fahuoOrderType)
    }
}

internal class ShipNotifyClickListener(
    private val adapter: OrderListAdapter,
    private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Uses the same guard order as OrderInfoClickListener6, written as nested branches instead
        // of early returns.
        if (!adapter.fragment.mContext.isFastClick()) {
            if (info.logisticsName.isNullOrEmpty()) {
                adapter.fragment.mContext.showToast("请填写物流名称")
            } else {
                if (info.logisticsNo.isNullOrEmpty()) {
                    adapter.fragment.mContext.showToast("请填写快递单号")
                } else {
                    adapter.fragment.cancelOrder(
                        info,
                        adapter.fragment.fahuoOrderType
                    )
                }
            }
        }
    }

}
