/*
 * Acts on the type a dialog reports on dismissal: 1 opens a chat with info.userInfo, 2 dials
 * info.contactPhone, and any other type does nothing.
 */
package zennonix.hzy.app.module.activity

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.util.StringUtil
import zennonix.hzy.app.module.chat.ChatActivity

class BaomingResultDismissListener(private val mContext: BaseActivity, private val info: ZhaozuInfoBean) : BaseDialogFragment.OnDismissListener {

    override fun onDismissClick(type: Int) {
        when (type) {
            // The peer's id is given twice, once as a string and once as the number.
            1 -> ChatActivity.newInstance(mContext, info.userInfo.nickname, info.userInfo.userId.toString(), info.userInfo.userId, false)
            2 -> StringUtil.callPhoneToActivity(mContext, info.contactPhone)
        }
    }
}
