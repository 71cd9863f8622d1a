/*
 * When the dialog is confirmed, calls the click listener's fragment delete request, passing true.
 */
package zennonix.hzy.app.module.main

import cn.beldarix.baseframe.base.BaseDialogFragment

class ZhaozuListXiajiaDismissListener(private val clickListener: XiajiaClickListener) :
    BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        clickListener.fragment.requestDeleteComment(true)
    }
}
