/*
 * On a delete tap, checks the fragment's selected-items list: if it is non-empty, shows a
 * confirmation tip dialog with a dismiss listener attached; otherwise it only shows a toast asking
 * for at least one selection.
 */
package zennonix.hzy.app.module.main

import android.view.View
import cn.beldarix.baseframe.util.showToast
import zennonix.hzy.app.module.dialog.AppTipDialogFragment

class DeleteClickListener(val fragment: ZhaogongzuoListFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        if(fragment.mListId.isNotEmpty()){
            val dialog = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
            dialog.setOnDismissListener(ConfirmDeleteDismissListener(this))
            dialog.show(fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
        }else{
            fragment.mContext.showToast("请至少选择一个")
        }
    }
}
