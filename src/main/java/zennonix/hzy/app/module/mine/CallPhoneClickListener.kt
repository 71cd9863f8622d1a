/*
 * Dials the applicant's contactPhone through StringUtil when the view is tapped.
 */
package zennonix.hzy.app.module.mine

import android.view.View
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.StringUtil

/**
 * 拨打报名的联系电话
 */
class CallPhoneClickListener(private val parent: BaomingPersonListActivity, private val baseActivity: BaseActivity, private val info: ZhaozuInfoBean) : View.OnClickListener{
    override fun onClick(v: View?) {
        // The repeat-tap check runs on baseActivity, while the call itself is started from
        // parent.mContext.
        if (!baseActivity.isFastClick()) {
            StringUtil.callPhoneToActivity(parent.mContext,info.contactPhone)
        }
    }
}
