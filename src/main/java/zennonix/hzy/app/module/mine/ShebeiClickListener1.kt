/*
 * Handles a click by opening JixieRuchangActivity from the adapter's outer.mContext with the
 * adapter's outInfo id, outInfo itself and 0, unless baseActivity.isFastClick() returns true.
 */
package zennonix.hzy.app.module.mine

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import zennonix.hzy.app.module.activity.JixieRuchangActivity

class ShebeiClickListener1(private val adapter: MainShebeiRecyclerAdapter, private val holder: RecyclerView.ViewHolder, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(!adapter.baseActivity.isFastClick()){
            JixieRuchangActivity.newInstance(adapter.outer.mContext,adapter.outInfo.id,adapter.outInfo,0)
        }
    }

}
