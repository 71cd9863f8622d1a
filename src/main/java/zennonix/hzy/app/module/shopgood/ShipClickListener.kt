package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.OrderInfoBean
import cn.beldarix.baseframe.util.showToast

class ShipClickListener(
        val adapter: MainRecyclerAdapter,
        val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (adapter.activity.mContext.isFastClick()) {
            return
        }
        // Shipping needs both a logistics name and a tracking number. The name is checked first,
        // and each missing value stops with its own toast.
        if (info.logisticsName.isNullOrEmpty()) {
            adapter.activity.mContext.showToast("请填写物流名称")
            return
        }
        if (info.logisticsNo.isNullOrEmpty()) {
            adapter.activity.mContext.showToast("请填写快递单号")
            return
        }
        adapter.activity.cancelOrder(info, adapter.activity.fahuoOrderType)
    }
}
