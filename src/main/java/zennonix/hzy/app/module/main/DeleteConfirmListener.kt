/*
 * On a confirm click, asks the fragment held by the parent listener to send its delete-comment
 * request.
 */
package zennonix.hzy.app.module.main

import cn.beldarix.baseframe.base.BaseDialogFragment

class DeleteConfirmListener(var parent: DeleteTextClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        parent.fragment.requestDeleteComment()
    }
}
