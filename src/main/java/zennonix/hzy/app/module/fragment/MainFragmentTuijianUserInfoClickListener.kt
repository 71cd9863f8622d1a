/*
 * Opens UserInfoActivity for the user behind one ZhaozuInfoBean and forwards the eventType string
 * given at construction.
 */
package zennonix.hzy.app.module.fragment

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.module.activity.UserInfoActivity

class MainFragmentTuijianUserInfoClickListener(private val eventType:String,//事件类型
                                               private val adapter: MainFragmentTuijianAdapter,//适配器
                                               private val info:ZhaozuInfoBean//机械信息
):View.OnClickListener{
    override fun onClick(v: View?) {
        // Unlike the sibling listeners, this one runs the fast-click check on the fragment's
        // mContext rather than on adapter.baseActivity.
        if (adapter.fragment.mContext.isFastClick())
            return

        UserInfoActivity.newInstance(adapter.fragment.mContext,info.userInfo.userId,eventType)
    }
}
