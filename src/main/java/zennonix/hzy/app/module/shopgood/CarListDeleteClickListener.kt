/*
 * Handles the cart's delete button: it returns early on an empty cart, shows a toast when nothing
 * is selected, and otherwise asks for confirmation before deleting.
 */
package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.util.showToast

import zennonix.hzy.app.module.dialog.AppTipDialogFragment

class CarListDeleteClickListener(val fragment: CarListFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.mList.isEmpty()) {
            return
        }

        if (fragment.mListId.isEmpty()) {
            fragment.mContext.showToast("请至少选择一个")
            return
        }

        //确认对话框
        val dialog = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
        // The dismiss listener keeps this object so its confirm handler can reach the fragment and
        // start the delete request.
        dialog.setOnDismissListener(CarListDeleteDismissListener(this))
        dialog.show(fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
