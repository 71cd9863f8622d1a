/*
 * Handles a tap on a signup list row by showing a tip dialog, and requests the signup update
 * through the owning adapter's activity from the dialog's confirm callback.
 */
package zennonix.hzy.app.module.mine

import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.ZhaozuInfoBean

import zennonix.hzy.app.module.dialog.AppTipDialogFragment

class ConfirmBaomingClickListener(
    private val owner: BaomingPersonListActivity.MainRecyclerAdapter,
    private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(view: View) {
        // A tap for which isFastClick returns true is ignored before any dialog is built.
        if (owner.activity.mContext.isFastClick()) {
            return
        }
        val dialog = AppTipDialogFragment.newInstance(
            "确定已完成报名吗？"
        )
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {

            override fun onConfirmClick() {
                // The update is requested with 4, the row's id and the whole info object.
                owner.activity.requestUpdateBaoming(4, info.id, info)
            }
        }
        dialog.show(owner.activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
