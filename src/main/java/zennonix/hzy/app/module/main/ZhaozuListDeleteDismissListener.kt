/*
 * When the delete dialog is confirmed, asks the fragment held by the click listener to delete.
 */
package zennonix.hzy.app.module.main

import cn.beldarix.baseframe.base.BaseDialogFragment

class ZhaozuListDeleteDismissListener(private val clickListener: ZhaozuListDeleteClickListener) :
    BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        clickListener.fragment.requestDeleteComment()
    }
}
