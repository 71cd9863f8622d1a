/*
 * On the dialog's confirm click, calls requestDeleteComment on the fragment that the given
 * DeleteTextClickListener holds.
 */
package zennonix.hzy.app.module.mine

import cn.beldarix.baseframe.base.BaseDialogFragment

internal class ShebeiListDismissListener(private val listener: DeleteTextClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        listener.fragment.requestDeleteComment()
    }

}
