/*
 * Handles confirmation from the baoming dialog by passing the returned ZhaozuInfoBean, along with
 * its id, to the activity's baomingResultDialog.
 */
package zennonix.hzy.app.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import zennonix.hzy.app.module.dialog.ZhaozuBaomingDialogFragment

class ZhaozuDetailActivityInitBaomingDataDismissListener(private val outer: BaomingRegisterListener, private val fragment: ZhaozuBaomingDialogFragment) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(info: BaseDataBean) {
        // Any other BaseDataBean subtype is ignored, so no result dialog opens.
        if (info is ZhaozuInfoBean) {
            fragment.isClearAlpha = false
            outer.activity.baomingResultDialog(info, info.id)
        }
    }
}
