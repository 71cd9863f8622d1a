/*
 * Opens the user-info screen for the clicked entry's user, passing the event type and the context
 * of the adapter's fragment.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.module.activity.UserInfoActivity

/**
 * 用户信息查看
 */
internal class UserInfoClickListener(private val eventType: String,
                                     private val adapter: MainAdapter,
                                     private val info: ZhaozuInfoBean)
    : View.OnClickListener {
    override fun onClick(view: View) {
        // Nothing opens while isFastClick is true.
        if (!adapter.fragment.mContext.isFastClick) {
            UserInfoActivity.newInstance(adapter.fragment.mContext, info.userInfo.userId, eventType)
        }
    }
}
