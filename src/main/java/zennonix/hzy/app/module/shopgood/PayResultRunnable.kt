package zennonix.hzy.app.module.shopgood

import cn.beldarix.baseframe.util.showToast

class PayResultRunnable(private val outer: AlipayRunnable, private val isSuccess: Boolean) :
        Runnable {
    /**
     * Posted through runOnUiThread, so both branches run on the main thread.
     */
    override fun run() {
        if (isSuccess) {
            outer.activity.paySuccess()
        } else {
            outer.activity.mContext.showToast("支付失败")
        }
    }
}
