/*
 * Opens the shop detail screen for the order's shop when its name is tapped, and ignores taps that
 * isFastClick reports as too quick.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.OrderInfoBean

class OrderInfoClickListener1(
        private val adapter: MainRecyclerAdapter,
        private val info: OrderInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (adapter.activity.mContext.isFastClick()) {
            return
        }
        ShopDetailActivity.newInstance(adapter.activity.mContext, info.shopInfo.shopId)
    }
}
