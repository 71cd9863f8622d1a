/*
 * Calls the item's contactPhone from the fragment's context when the row's phone control is
 * tapped, ignoring taps the activity reports as too fast.
 */
package zennonix.hzy.app.module.mine

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.StringUtil

class ShebeiListPhoneClickListener(private val outer: MainRecyclerAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!outer.baseActivity.isFastClick()){
            StringUtil.callPhoneToActivity(outer.fragment.mContext,info.contactPhone)
        }
    }
}
