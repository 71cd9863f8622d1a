/*
 * Puts a confirmation step in front of deleting a sign-up. A tap shows a tip dialog, and only its
 * confirm callback has the parent activity request deletion of info.id.
 */
package zennonix.hzy.app.module.mine

import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import zennonix.hzy.app.module.dialog.AppTipDialogFragment

class DeleteBaomingClickListener2(
    private val parent: BaomingPersonListActivity,
    private val info: ZhaozuInfoBean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!parent.mContext.isFastClick()) {
            val editTipDialogFragment = AppTipDialogFragment.newInstance("确定删除该报名吗？")
            // Only onConfirmClick is overridden, so confirming the dialog is the only path in this
            // listener to requestDeleteBaoming.
            editTipDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    parent.requestDeleteBaoming(info.id)
                }
            }
            editTipDialogFragment.show(
                parent.supportFragmentManager,
                AppTipDialogFragment::class.java.name
            )
        }
    }
}
