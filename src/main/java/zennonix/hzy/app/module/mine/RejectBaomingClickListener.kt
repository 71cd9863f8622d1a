/*
 * Turns a tap into a confirmation dialog for rejecting an entry; on confirm it calls
 * requestUpdateBaoming on the activity with status code 3, the entry's id and the entry.
 */
package zennonix.hzy.app.module.mine

import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import zennonix.hzy.app.module.dialog.AppTipDialogFragment

class RejectBaomingClickListener(private val activity: BaomingPersonListActivity, private val info: ZhaozuInfoBean) : View.OnClickListener {

    override fun onClick(it: View) {
        // A tap that isFastClick flags is ignored, and no dialog is created for it.
        if (!activity.mContext.isFastClick()) {
            val dialog = AppTipDialogFragment.newInstance("确定拒绝该报名吗？")
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    activity.requestUpdateBaoming(3, info.id, info)
                }
            }
            // The dialog's class name serves as the fragment tag in the activity's fragment
            // manager.
            dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
