/*
 * Opens the poster's user profile with their userId and the given eventType when the row header is
 * tapped; the fast-click check here goes through the fragment's context, not the activity.
 */
package zennonix.hzy.app.module.mine

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.module.activity.UserInfoActivity

class ShebeiListHeaderClickListener(private val eventType: String, private val outer: MainRecyclerAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (! outer.fragment.mContext.isFastClick()){
            UserInfoActivity.newInstance(outer.fragment.mContext,info.userInfo.userId,eventType)
        }
    }
}
