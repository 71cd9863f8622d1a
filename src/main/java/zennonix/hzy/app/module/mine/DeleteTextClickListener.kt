/*
 * Delete button handler for ShebeiListFragment. With at least one entry in mListId, it shows a
 * confirmation dialog and hands its dismissal to ShebeiListDismissListener; otherwise it only
 * toasts that one item must be chosen.
 */
package zennonix.hzy.app.module.mine

import android.view.View
import cn.beldarix.baseframe.util.showToast
import zennonix.hzy.app.module.dialog.AppTipDialogFragment

internal class DeleteTextClickListener(val fragment: ShebeiListFragment) : View.OnClickListener {
    override fun onClick(it: View) {
        if (fragment.mListId.isNotEmpty()) {
            val appTipDialogFragment =
                AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
            appTipDialogFragment.setOnDismissListener(ShebeiListDismissListener(this))
            appTipDialogFragment.show(fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
        } else {
            fragment.mContext.showToast("请至少选择一个")
        }
    }
}
