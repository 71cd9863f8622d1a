package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.OrderInfoBean
import cn.beldarix.baseframe.util.showToast

internal class ShipClickListener(
    private val adapter: MainRecyclerAdapter,
    private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!adapter.fragment.mContext.isFastClick()) {
            // Both logistics fields must be non-empty before fahuoOrderType is sent. The name is
            // checked first, and a null value counts as empty.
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
