/*
 * Opens a map selection dialog for the item's coordinates on click, under the same fast-click and
 * status 2 checks as the other row listeners.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.showToast

import zennonix.hzy.app.util.MapSelectUtil

class ZhaozuListFragmentMapClickListener(private val adapter: ZhaozuListFragmentMainAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!adapter.baseActivity.isFastClick()) {
            if (adapter.fragment.isChuzu || info.status != 2) {
                // A null localCity falls back to the 未知 label, so the dialog always receives a
                // name.
                MapSelectUtil.selectMapDialogFragment(adapter.fragment.mContext, info.lat, info.lon, info.localCity ?: "未知")
            } else {
                showToast(adapter.fragment.mContext, "信息已下架")
            }
        }
    }
}
