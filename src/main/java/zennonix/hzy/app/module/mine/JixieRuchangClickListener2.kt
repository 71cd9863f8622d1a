/*
 * Opens JixieRuchangActivity for a tapped sign-up with its id and the whole info bean, unless
 * isFastClick flags the tap.
 */
package zennonix.hzy.app.module.mine

import android.view.View
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import zennonix.hzy.app.module.activity.JixieRuchangActivity

/*
机械入场
 */
class JixieRuchangClickListener2(private val parent: BaomingPersonListActivity, private val info: ZhaozuInfoBean) : View.OnClickListener{
    // From an applicant row: the row adapter's activity hosts the screen.
    constructor(owner: BaomingPersonListActivity.MainRecyclerAdapter, info: ZhaozuInfoBean) : this(owner.activity, info)

    override fun onClick(v: View?) {
        if (!parent.mContext.isFastClick()) {
            // Whichever constructor built the listener, parent is the activity, and its mContext
            // starts the screen.
            JixieRuchangActivity.newInstance(parent.mContext, info.id, info,0)
        }
    }
}
