/*
 * Opens the poster's profile on click, passing eventType through to UserInfoActivity, with a
 * status 2 item only showing a toast.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.showToast

import zennonix.hzy.app.module.activity.UserInfoActivity

class ZhaozuListFragmentUserInfoClickListener(private val eventType: String, private val adapter: ZhaozuListFragmentMainAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Unlike the sibling listeners, the fast-click check here is made on the fragment's
        // mContext rather than on the adapter's baseActivity.
        if (!adapter.fragment.mContext.isFastClick()) {
            // Listings with status 2 are taken down; only the rental list ignores that
            if (adapter.fragment.isChuzu || info.status != 2) {
                UserInfoActivity.newInstance(adapter.fragment.mContext, info.userInfo.userId, eventType)
            } else {
                showToast(adapter.fragment.mContext, "信息已下架")
            }
        }
    }
}
