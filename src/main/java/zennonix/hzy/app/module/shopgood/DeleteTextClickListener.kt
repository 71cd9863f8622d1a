package zennonix.hzy.app.module.shopgood

import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.showToast

import zennonix.hzy.app.module.dialog.AppTipDialogFragment

/**
 * 批量删除订单: asks for confirmation, then runs the fragment's delete.
 */
internal class DeleteTextClickListener(val fragment: OrderListFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.mList.isEmpty()) {
            return
        }
        // mListId holds the chosen orders, so deleting needs at least one.
        if (fragment.mListId.isEmpty()) {
            fragment.mContext.showToast("请至少选择一个")
            return
        }
        //确认对话框
        val dialog = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
        dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                //确认删除
                fragment.requestDeleteComment()
            }
        })
        dialog.show(fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
