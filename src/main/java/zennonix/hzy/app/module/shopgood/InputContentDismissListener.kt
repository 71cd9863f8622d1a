/*
 * Shows text confirmed in a dialog in a TextView and stores it in one logistics field of a shared
 * order bean.
 */
package zennonix.hzy.app.module.shopgood

import android.widget.TextView

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.OrderInfoBean

class InputContentDismissListener(
    private val textView: TextView,
    private val isName: Boolean,
    private val info: OrderInfoBean) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(content: String) {
        textView.text = content
        // isName picks the target field: true writes logisticsName, false writes logisticsNo.
        if (isName) {
            info.logisticsName = content
        } else {
            info.logisticsNo = content
        }
    }
}
