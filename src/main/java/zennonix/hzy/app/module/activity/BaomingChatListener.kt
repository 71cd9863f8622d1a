/*
 * Click handler on the Zhaozu detail screen: it ignores rapid repeat taps, then asks the user to
 * confirm cancelling the sign-up in a tip dialog.
 */
package zennonix.hzy.app.module.activity

import android.view.View
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import zennonix.hzy.app.module.dialog.AppTipDialogFragment

class BaomingChatListener(val activity: ZhaozuDetailActivity, val info: ZhaozuInfoBean) :View.OnClickListener{
    override fun onClick(it: View) {
        if (activity.isFastClick()) {
            return
        }
        val fragment = AppTipDialogFragment.newInstance("确定取消报名吗?")
        // The dialog's outcome goes to ZhaozuDetailActivityInitStatusDismissListener, which
        // receives this listener.
        fragment.mOnDismissListener = ZhaozuDetailActivityInitStatusDismissListener(this)
        fragment.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
