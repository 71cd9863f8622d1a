/*
 * Starts the fragment's delete request when the user confirms the dialog opened by
 * CarListDeleteClickListener.
 */
package zennonix.hzy.app.module.shopgood

import cn.beldarix.baseframe.base.BaseDialogFragment

class CarListDeleteDismissListener(private val clickListener: CarListDeleteClickListener): BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        //确认删除
        clickListener.fragment.requestDeleteComment()
    }
}
