/*
 * Asks for confirmation before deleting the rows in ZhaogSijiListFragment's mListId. With nothing
 * selected it only shows a toast.
 */
package zennonix.hzy.app.module.main

import android.view.View
import cn.beldarix.baseframe.util.showToast
import zennonix.hzy.app.module.dialog.AppTipDialogFragment

class DeleteTextClickListener(var fragment: ZhaogSijiListFragment):View.OnClickListener {


    override fun onClick(v: View?) {
        if (!fragment.mListId.isEmpty()) {
            val appTipDialogFragment = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
            // The deletion itself is left to DeleteConfirmListener. It runs when the dialog is
            // dismissed and reaches the fragment through this listener.
            appTipDialogFragment.setOnDismissListener(DeleteConfirmListener(this))
            appTipDialogFragment.show(fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
        } else {
            showToast(fragment.mContext, "请至少选择一个")
        }
    }
}
