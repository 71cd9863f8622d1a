package zennonix.hzy.app.module.shopgood

import cn.beldarix.baseframe.util.showToast

internal class PayResultRunnable(
    private val payRunnable: PayRunnable,
    private val isSuccess: Boolean
) : Runnable {
    /**
     * Runs on the UI thread; a failure only shows a toast and does not retry.
     */
    override fun run() {
        if (isSuccess) {
            payRunnable.fragment.paySuccess()
        } else {
            payRunnable.fragment.mContext.showToast("支付失败")
        }
    }
}
