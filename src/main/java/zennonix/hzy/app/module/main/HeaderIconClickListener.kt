/*
 * Opens UserInfoActivity for the publisher of a MainRecyclerAdapter row. It passes the publisher's
 * user id and the event tag the adapter built from its shared adapter's hash code, and ignores
 * fast repeat clicks.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.module.activity.UserInfoActivity

/**
 * 打开发布者的用户信息页
 */
class HeaderIconClickListener(private val eventType: String,private val adapter: MainRecyclerAdapter,private val info: ZhaozuInfoBean):View.OnClickListener {

    override fun onClick(view: View?) {
        if (!adapter.fragment.mContext.isFastClick()){
            UserInfoActivity.newInstance(adapter.fragment.mContext,info.userInfo.userId,eventType)
        }
    }

}
