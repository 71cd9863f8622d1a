/*
 * Handles a click by opening ErshouDetailActivity from the adapter's outer.mContext with 2, the
 * bean's id, a fixed title, the event tag and the bean. The call is skipped when that context's
 * isFastClick() returns true.
 */
package zennonix.hzy.app.module.mine

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import zennonix.hzy.app.module.main.ErshouDetailActivity

class ShebeiClickListener2(private val eventType: String, private val adapter: MainShebeiRecyclerAdapter, private val holder: RecyclerView.ViewHolder, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.outer.mContext.apply {
            if(!isFastClick()){
                ErshouDetailActivity.newInstance(this, 2, info.id, "设备详情", eventType,info)
            }
        }
    }

}
