/*
 * Hands a payment outcome to the owning activity: success calls paySuccess, and any failure only
 * shows a toast.
 */
package zennonix.hzy.app.module.activity

import cn.beldarix.baseframe.util.showToast

class ZhaozuDetailActivityDealPayResultRunnable(private val outer: PayRunnable, private val isSuccess: Boolean) : Runnable {
    override fun run() {
        if (isSuccess) {
            outer.activity.paySuccess()
        } else {
            showToast(outer.activity.mContext, "支付失败")
        }
    }
}
