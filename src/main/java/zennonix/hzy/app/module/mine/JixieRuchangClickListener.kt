/*
 * Opens JixieRuchangActivity for a tapped sign-up, passing its id and the whole info bean, unless
 * isFastClick flags the tap.
 */
package zennonix.hzy.app.module.mine

import android.view.View
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import zennonix.hzy.app.module.activity.JixieRuchangActivity

/*
机械入场
 */
class JixieRuchangClickListener(private val parent: BaomingPersonListActivity, private val info: ZhaozuInfoBean) : View.OnClickListener{
    // From an applicant row: the row adapter's activity hosts the screen.
    constructor(owner: BaomingPersonListActivity.MainRecyclerAdapter, info: ZhaozuInfoBean) : this(owner.activity, info)

    override fun onClick(v: View?) {
        if (!parent.mContext.isFastClick()) {
            // Both constructors end with the same activity as parent, so this call uses its
            // mContext however the listener was built.
            JixieRuchangActivity.newInstance(parent.mContext, info.id, info,0)
        }
    }
}
