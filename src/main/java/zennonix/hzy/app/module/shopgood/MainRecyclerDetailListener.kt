/*
 * Click listener that opens the detail screen for a cart entry, using the adapter's fragment
 * context and the entry's id.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View
import cn.beldarix.baseframe.bean.CarInfoBean

//详情
class MainRecyclerDetailListener(private val adapter: CarListAdapter, private val info: CarInfoBean) : View.OnClickListener {

    override fun onClick(it: View?) {
        // Repeated quick taps are ignored, so only one detail screen is opened.
        if (!adapter.fragment.mContext.isFastClick()){
            ShopDetailActivity.newInstance(adapter.fragment.mContext,info.id)
        }
    }

}
