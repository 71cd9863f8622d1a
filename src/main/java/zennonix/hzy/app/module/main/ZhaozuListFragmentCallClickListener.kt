/*
 * Dials the item's contact phone on click. Nothing happens on a fast repeat click, and an item
 * with status 2 only shows a toast unless the fragment's isChuzu flag is set.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast

class ZhaozuListFragmentCallClickListener(private val adapter: ZhaozuListFragmentMainAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!adapter.baseActivity.isFastClick()) {
            // Lists with isChuzu set let any status through; status 2 is blocked only in other
            // lists.
            if (adapter.fragment.isChuzu || info.status != 2) {
                StringUtil.callPhoneToActivity(adapter.fragment.mContext, info.contactPhone)
            } else {
                showToast(adapter.fragment.mContext, "信息已下架")
            }
        }
    }
}
