/*
 * Opens OrderDetailActivity for the order, passing its id, its type, a tag made from the fragment
 * context's hashCode and isOrderGuanli. Taps in edit mode and fast repeats are ignored.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.bean.OrderInfoBean

internal class ViewOrderClickListener(
    private val adapter: OrderListAdapter,
    private val info: OrderInfoBean
): View.OnClickListener {
    override fun onClick(v: View?) {
        if (!info.isShowBianjiBase&&!adapter.baseActivity.isFastClick()){
            OrderDetailActivity.newInstance(
                adapter.fragment.mContext,
                info.id,
                info.type,
                adapter.fragment.mContext.hashCode().toString(), adapter.fragment.isOrderGuanli
            )
        }
    }

}
