/*
 * On dialog confirmation, asks the activity to cancel the baoming for the id of info's
 * userHireDevice.
 */
package zennonix.hzy.app.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

class ZhaozuDetailActivityInitStatusDismissListener(private val outer: BaomingChatListener) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        outer.activity.requestCancelBaoming(outer.info.userHireDevice.id)
    }
}
