/*
 * Click handler for the list's delete action. With a non-empty selection in mListId, it asks the
 * user to confirm before deleting. With nothing selected, it only shows a toast and sends no
 * request.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.showToast

import zennonix.hzy.app.module.dialog.AppTipDialogFragment

internal class ErshoujyListFragmentInitViewLambda2(private val listFragment: ErshoujyListFragment) : View.OnClickListener {
    override fun onClick(it: View) {
        if (listFragment.mListId.isNotEmpty()) {//确定删除吗？
            val fragment = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
            fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // This runs only from the confirm callback, so the delete request waits until
                    // the user confirms in the dialog.
                    listFragment.requestDeleteComment()
                }
            })
            fragment.show(listFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
        } else {
            showToast(listFragment.mContext, "请至少选择一个")
        }
    }
}
