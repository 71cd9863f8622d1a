/*
 * Routes a dialog's confirm click through the outer delete listener to its fragment's comment
 * deletion.
 */
package zennonix.hzy.app.module.main

import cn.beldarix.baseframe.base.BaseDialogFragment

class ConfirmDeleteDismissListener(private val outer:DeleteClickListener):
        BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        outer.fragment.requestDeleteComment()
    }
}
