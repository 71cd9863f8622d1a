/*
 * Asks for confirmation before taking the selected listings off shelf. A
 * ZhaozuListXiajiaDismissListener wrapping this listener is attached to receive the dialog's
 * dismissal.
 */
package zennonix.hzy.app.module.main

import android.view.View

import cn.beldarix.baseframe.util.showToast

import zennonix.hzy.app.module.dialog.AppTipDialogFragment

class XiajiaClickListener(val fragment: ZhaozuListFragment) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        if (fragment.mListId.isNotEmpty()) {
            AppTipDialogFragment.newInstance("确定下架已选择的数据吗？")
                .apply { setOnDismissListener(ZhaozuListXiajiaDismissListener(this@XiajiaClickListener)) }
                .show(fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
        } else {
            // With nothing selected, no dialog is shown and only a toast appears.
            fragment.mContext.showToast("请至少选择一个")
        }
    }
}
