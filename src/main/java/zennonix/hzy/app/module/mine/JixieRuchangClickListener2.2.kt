package zennonix.hzy.app.module.mine

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.module.activity.JixieRuchangActivity

class JixieRuchangClickListener2(
    private val owner: BaomingPersonListActivity.MainRecyclerAdapter,
    private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(view: View) {
        // Same guard and launch arguments as JixieRuchangClickListener; a flagged fast tap opens
        // nothing.
        if (owner.activity.mContext.isFastClick()) {
            return
        }
        JixieRuchangActivity.newInstance(owner.activity.mContext, info.id, info, 0)
    }
}
