/*
 * Turns a tap into a confirmation dialog and, when the user confirms, asks the owning
 * BaomingPersonListActivity to update the bound entry with status code 2. The entry's id and the
 * entry itself are both passed.
 */
package zennonix.hzy.app.module.mine

import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import zennonix.hzy.app.module.dialog.AppTipDialogFragment

class ConfirmCooperationClickListener(private val activity: BaomingPersonListActivity, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(it: View) {
        // A tap that isFastClick flags is dropped, so no dialog is built or shown for it.
        if (!activity.mContext.isFastClick()) {
            val dialog = AppTipDialogFragment.newInstance("确定进行合作吗？")
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // Only the confirm callback is overridden here, so this is the one place the
                    // update request is sent.
                    activity.requestUpdateBaoming(2, info.id, info)
                }
            }
            dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }

}
