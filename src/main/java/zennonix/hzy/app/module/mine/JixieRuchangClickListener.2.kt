package zennonix.hzy.app.module.mine

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.module.activity.JixieRuchangActivity

class JixieRuchangClickListener (
    private val owner: BaomingPersonListActivity.MainRecyclerAdapter,
    private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(view: View) {
        // A tap flagged by isFastClick returns early, so the screen is not launched twice.
        if (owner.activity.mContext.isFastClick()) {
            return
        }
        JixieRuchangActivity.newInstance(owner.activity.mContext, info.id, info, 0)
    }
}
