/*
 * Dialog dismiss listener whose confirm callback passes the fragment's mContext and a fixed phone
 * number to StringUtil.callPhoneToActivity.
 */
package zennonix.hzy.app.module.main

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.StringUtil

class ServiceCallDismissListener(
        private val fragment: ZhaozuListFragment
) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        StringUtil.callPhoneToActivity(
                fragment.mContext, "400-000-0000"
        )
    }
}
