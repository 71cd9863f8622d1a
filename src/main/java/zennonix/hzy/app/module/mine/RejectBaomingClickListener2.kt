/*
 * Shows a rejection confirmation dialog on tap, and on confirm asks BaomingPersonListActivity to
 * update the bound entry with status code 3, its id and the entry itself.
 */
package zennonix.hzy.app.module.mine

import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import zennonix.hzy.app.module.dialog.AppTipDialogFragment

class RejectBaomingClickListener2(private val activity: BaomingPersonListActivity, private val info: ZhaozuInfoBean) : View.OnClickListener {

    override fun onClick(it: View) {
        // Fast clicks, as judged by isFastClick, skip the whole handler.
        if (!activity.mContext.isFastClick()) {
            val dialog = AppTipDialogFragment.newInstance("确定拒绝该报名吗？")
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // Runs only from the confirm callback, after the user has accepted the prompt.
                    activity.requestUpdateBaoming(3, info.id, info)
                }
            }
            dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }

}
