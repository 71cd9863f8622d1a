package zennonix.hzy.app.module.mine

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.module.activity.UserInfoActivity

class ShebeiListFragmentInitMainRecyclerAdapter1InitViewClickListener1(private val eventType: String, private val outer: ShebeiListFragmentInitMainRecyclerAdapter1, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A rapid repeat tap is ignored, so only one profile screen opens.
        if (! outer.fragment.mContext.isFastClick()){
            UserInfoActivity.newInstance(outer.fragment.mContext,info.userInfo.userId,eventType)
        }
    }
}
