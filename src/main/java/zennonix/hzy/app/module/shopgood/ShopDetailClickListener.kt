/*
 * Opens the shop detail screen for an order's shop when its view is clicked.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.OrderInfoBean

internal class ShopDetailClickListener(
    private val adapter: OrderListAdapter,
    private val info: OrderInfoBean
): View.OnClickListener {
    override fun onClick(v: View?) {
        // The launch is skipped whenever isFastClick returns true.
        if (!adapter.fragment.mContext.isFastClick()){
            ShopDetailActivity.newInstance(
                adapter.fragment.mContext,
                info.shopInfo.shopId
            )
        }
    }

}
